/*
 * Activity screen that saves, exports, shares, turns into a music sheet or sets as ringtone the
 * current song held in the static Komponist state. The rendering actions first check
 * Komponist.mp3Enabled. When it is off, the advertisement panel is shown and the four main buttons
 * are disabled until dismissAdvertisement or onResume restores them. Rendering hands
 * Komponist.song.renderMp3 a runnable to run after rendering. The result methods showExportResult,
 * shareSong and saveAsRingtone then read Mp3Renderer.lastMessage, report success or the error
 * text, and reset the message to empty after an error. Every dialog is drawn by PopupDialog into
 * the SaveWindow view.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import app.util.AppUtils;
import org.obvibex.komponistfree.R;

public class Save extends Activity {

    /**
     * Upgrade panel, hidden in onCreate and onResume. exportRingtone, exportSoundFile,
     * createMusicSheet and exportMp3 make it visible whenever Komponist.mp3Enabled is false.
     */
    LinearLayout advertisement;
    boolean adsEnabled = true;

    /**
     * Stays null until showSaveDialog first runs. Each later call replaces it with a new EditText.
     */
    EditText nameInput;

    /**
     * Enables SaveButton, ExportButton, MusicSheetButton and ShareButton. RingtoneButton is not
     * touched here or in disableButtons, so it stays enabled while the advertisement is shown.
     */
    private void enableButtons() {
        ImageButton btn = findViewById(R.id.SaveButton);
        btn.setEnabled(true);
        btn = findViewById(R.id.ExportButton);
        btn.setEnabled(true);
        btn = findViewById(R.id.MusicSheetButton);
        btn.setEnabled(true);
        btn = findViewById(R.id.ShareButton);
        btn.setEnabled(true);
    }

    /**
     * Disables the same four buttons while the advertisement panel is visible.
     */
    private void disableButtons() {
        ImageButton btn = findViewById(R.id.SaveButton);
        btn.setEnabled(false);
        btn = findViewById(R.id.ExportButton);
        btn.setEnabled(false);
        btn = findViewById(R.id.MusicSheetButton);
        btn.setEnabled(false);
        btn = findViewById(R.id.ShareButton);
        btn.setEnabled(false);
    }

    /**
     * Used only by showSaveDialog when storage permission is missing. Unlike the export paths, it
     * does not request the permission itself but offers an acknowledge action and a restart
     * action.
     */
    private void showNoPermissionDialog() {
        PopupDialog.showHtmlPopupWithTwoActions(Save.this, R.id.SaveWindow,
                Komponist.getStringById(R.string.nopermission),
                Komponist.getStringById(R.string.nopermissionok),
                new SavePermissionOkRunnable(this),
                Komponist.getStringById(R.string.nopermissionrestart),
                new SaveRestartRunnable(this));
    }

    public void Back(View v) {
        AppUtils.finishActivity(this);
    }

    public void Forward(View v) {
    }

    /**
     * With storage permission, the OK/Cancel popup is shown first and the name field is added
     * afterwards. The field therefore goes into whatever PopupDialog.popupContent refers to once
     * that popup exists. The field is prefilled with Komponist.projectTitle.
     */
    public void showSaveDialog() {
        if (!AppUtils.hasStoragePermission(this)) {
            showNoPermissionDialog();
            return;
        }
        AppUtils.logDebug("Saving! ");
        PopupDialog.showHtmlPopupWithTwoActions(Save.this, R.id.SaveWindow,
                Komponist.getStringById(R.string.SaveProjectAs),
                "OK", new SaveProjectRunnable(this), Komponist.getStringById(R.string.Cancel),
                new SaveProjectCancelRunnable(this));

        nameInput = new EditText(this);
        nameInput.setText(Komponist.projectTitle);
        nameInput.setSingleLine(true);
        // Sets 20 pixels of padding left and right, and none above or below, on the shared popup
        // content view.
        PopupDialog.popupContent.setPadding(20, 0, 20, 0);
        PopupDialog.popupContent.addView(nameInput);
    }

    /**
     * The author field is created before the popup, so the same instance can be passed to
     * SheetExportRunnable along with act, and then added to the popup content below.
     */
    public void showMusicSheetDialog(final Activity act) {


        final EditText authorInput = new EditText(this);

        PopupDialog.showHtmlPopupWithTwoActions(Save.this, R.id.SaveWindow,
                Komponist.getStringById(R.string.CreateMusicSheet) + " \n\n " + Komponist.getStringById(R.string.YourCopyright),
                Komponist.getStringById(R.string.Create),
                new SheetExportRunnable(this, authorInput, act),
                Komponist.getStringById(R.string.Cancel), new SaveSheetCancelRunnable(this));
        // An empty Komponist.author falls back to the localized YourName placeholder. Any other
        // value, including plain whitespace, is shown as it is.
        if ("".equals(Komponist.author)) {
            authorInput.setText(Komponist.getStringById(R.string.YourName));
        } else {
            authorInput.setText(Komponist.author);
        }
        authorInput.setSingleLine(true);
        PopupDialog.popupContent.addView(authorInput);
    }

    /**
     * Launches a chooser for ACTION_VIEW on a file Uri built from path. The MIME type is looked up
     * from the extension that MimeTypeMap extracts from that Uri. For example, a path ending in
     * "Song.mp3" yields extension "mp3" and whatever type the map holds for it.
     */
    public void openFile(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (extension.equalsIgnoreCase("") || mimetype == null) {
            // if there is no extension or there is no definite mimetype, still try to open the file
            intent.setDataAndType(Uri.fromFile(file), "text/*");
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimetype);
        }
        // Custom title for the picker
        startActivity(Intent.createChooser(intent, Komponist.getStringById(R.string.ChooseApplication)));
    }

    /**
     * Renders to musicDir()/<title slug>.mp3. SaveRingtoneRunnable runs after rendering. Unlike
     * exportMp3, no storage permission check is made here.
     */
    public void exportRingtone() {
        AppUtils.logDebug("Ringtone! ");
        // Without mp3Enabled nothing is rendered. The advertisement appears and the four main
        // buttons are disabled instead.
        if (!Komponist.mp3Enabled) {
            advertisement.setVisibility(View.VISIBLE);
            disableButtons();
        } else {

            // The output path musicDir()/<title slug>.mp3 is rebuilt by saveAsRingtone,
            // showExportResult and shareSong. If the slug changed between rendering and the
            // follow-up, they would look at a different file.
            Komponist.song.renderMp3(this, R.id.SaveWindow, AppUtils.musicDir() + "/" + Komponist.getTitleSlug() + ".mp3",
                    new SaveRingtoneRunnable(this));
        }
    }

    /**
     * Registers the rendered mp3 in MediaStore as ringtone, notification and alarm audio, not as
     * music, and then makes it the default ringtone.
     */
    final void saveAsRingtone() {
        // An empty Mp3Renderer.lastMessage means the preceding render reported no error. A message
        // is shown instead and then cleared.
        if (Mp3Renderer.lastMessage == "") {
            try {
                String path = AppUtils.musicDir();
                File file = new File(path + "/" + Komponist.getTitleSlug() + ".mp3");
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, Komponist.projectTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg3");
                // The size is read here. If the file does not exist, File.length returns 0 and the
                // row is still built and inserted.
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.Media.ARTIST, Komponist.getStringById(R.string.Composer));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // An existing MediaStore row with the same DATA path is deleted before the insert.
                // Exporting the same title again therefore replaces its entry instead of adding a
                // second one.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                Uri newUri = this.getContentResolver().insert(uri, values);

                // Any Throwable from setting the default ringtone, such as a SecurityException
                // when system settings can't be written, is rewrapped as an Exception. The outer
                // catch then shows its message in the ErrorRingtone popup.
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getApplicationContext(),
                            RingtoneManager.TYPE_RINGTONE,
                            newUri);
                } catch (Throwable t) {
                    throw new Exception(t.getLocalizedMessage());
                }

                PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow,
                        Komponist.getStringById(R.string.NewRingtone),
                        "OK");
            } catch (Exception ex) {
                AppUtils.logDebug("Exception caught!!! " + ex.getLocalizedMessage());
                PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow,
                        Komponist.getStringById(R.string.ErrorRingtone) + "\n\n (" + ex.getLocalizedMessage() + ")", "OK");
            }
        } else {
            // The render error is logged and shown. It is then cleared, so the next result check
            // sees an empty message.
            AppUtils.logDebug("Exception caught!!! " + Mp3Renderer.lastMessage);
            PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow,
                    Komponist.getStringById(R.string.ErrorRingtone) + " \n \n (" + Mp3Renderer.lastMessage + ")", "OK");
            Mp3Renderer.lastMessage = "";
        }
    }

    /**
     * A missing storage permission triggers AppUtils.requestStoragePermission and returns without
     * showing the export popup. The user must start the export again.
     */
    public void exportSoundFile() {

        if (!Komponist.mp3Enabled) {
            advertisement.setVisibility(View.VISIBLE);
            disableButtons();
        } else {

            if (!AppUtils.hasStoragePermission(this)) {
                AppUtils.requestStoragePermission(this);
            } else {
                PopupDialog.showHtmlPopupWithTwoActions(Save.this, R.id.SaveWindow,
                        Komponist.getStringById(R.string.ExportSoundFile),
                        Komponist.getStringById(R.string.Start), new SaveMp3Runnable(this),
                        Komponist.getStringById(R.string.Cancel), new SaveExportCancelRunnable(this));
            }
        }
    }

    /**
     * The render popup is dismissed first. Then either the success popup is shown and the file
     * opened, or the render error is reported and cleared. An exception from openFile, for example
     * from startActivity, leads to an ErrorOpenSong popup after the success popup has already been
     * shown.
     */
    public void showExportResult() {
        PopupDialog.dismiss(this);
        if (Mp3Renderer.lastMessage == "") {
            try {
                PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow, Komponist.getStringById(R.string.ExportSuccessful), "OK");
                openFile(AppUtils.musicDir() + "/" + Komponist.getTitleSlug() + ".mp3");
            } catch (Exception ex) {
                PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow,
                        Komponist.getStringById(R.string.ErrorOpenSong) + "\n \n (" + ex.getLocalizedMessage() + ")", "OK");
            }
        } else {
            AppUtils.logDebug("Exception caught!!! " + Mp3Renderer.lastMessage);
            PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow,
                    Komponist.getStringById(R.string.ErrorExport) + "\n (" + Mp3Renderer.lastMessage + ")", "OK");
            Mp3Renderer.lastMessage = "";
        }
    }

    /**
     * Same mp3Enabled and permission gating as exportSoundFile. It then shows the sheet dialog
     * with this activity passed as its target.
     */
    public void createMusicSheet() {

        if (!Komponist.mp3Enabled) {
            advertisement.setVisibility(View.VISIBLE);
            disableButtons();
        } else {
            if (!AppUtils.hasStoragePermission(this)) {
                AppUtils.requestStoragePermission(this);
            } else {
                showMusicSheetDialog(Save.this);
            }
        }
    }

    public void exportMp3() {
        if (!Komponist.mp3Enabled) {
            advertisement.setVisibility(View.VISIBLE);
            disableButtons();
        } else {
            // Same gating as exportSoundFile. Rendering goes to the shared path, and
            // SaveShareRunnable is passed as the follow-up.
            if (!AppUtils.hasStoragePermission(this)) {
                AppUtils.requestStoragePermission(this);
            } else {
                Komponist.song.renderMp3(this, R.id.SaveWindow, AppUtils.musicDir() + "/" + Komponist.getTitleSlug() + ".mp3",
                        new SaveShareRunnable(this));
            }
        }
    }

    /**
     * Sends the rendered mp3 as EXTRA_STREAM through an ACTION_SEND chooser, with the project
     * title as subject. A missing or unreadable file becomes an exception carrying a localized
     * reason, which the catch shows inside the ErrorShareSong popup.
     */
    public void shareSong() {
        PopupDialog.dismiss(this);

        if (Mp3Renderer.lastMessage == "") {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"email@example.com"});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Komponist.projectTitle);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "");

                File file = new File(AppUtils.musicDir() + "/" + Komponist.getTitleSlug() + ".mp3");
                // File.exists is checked before canRead, so a missing file reports
                // SongFileNotExist rather than SongFileNotReadable.
                if (file.exists()) {

                    if (file.canRead()) {

                        sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(file));

                        startActivity(Intent.createChooser(sendIntent, Komponist.getStringById(R.string.ShareBy)));
                    } else {
                        throw new Exception(Komponist.getStringById(R.string.SongFileNotReadable));
                    }
                } else {
                    throw new Exception(Komponist.getStringById(R.string.SongFileNotExist));
                }
            } catch (Exception ex) {
                PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow,
                        Komponist.getStringById(R.string.ErrorShareSong) + " \n \n (" + ex.getLocalizedMessage() + ")", "OK");
            }
        } else {
            AppUtils.logDebug("Exception caught!!! " + Mp3Renderer.lastMessage);
            PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow,
                    Komponist.getStringById(R.string.ErrorShareSong) + " \n \n (" + Mp3Renderer.lastMessage + ")", "OK");
            Mp3Renderer.lastMessage = "";
        }

    }

    /**
     * Hides the panel and re-enables the four buttons. onResume performs the same reset.
     */
    public void dismissAdvertisement() {
        AppUtils.logDebug("LaterButton! ");
        advertisement.setVisibility(View.GONE);
        enableButtons();
    }

    public void openPlayStore() {

        Komponist.openProStore(this);
    }

    /**
     * The mail subject gets a " Pro" suffix when mp3Enabled is true. If building or starting the
     * chooser throws, the message appears in the ErrorSendFeedback popup.
     */
    public void sendFeedback() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "feedback@mail.example", null));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feature Request / Bug Report for Komponist" + (Komponist.mp3Enabled ? " Pro" : ""));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(sendIntent, Komponist.getStringById(R.string.SendFeedbackBy)));
        } catch (Exception ex) {
            PopupDialog.showHtmlPopup(Save.this, R.id.SaveWindow,
                    Komponist.getStringById(R.string.ErrorSendFeedback) + " \n \n (" + ex.getLocalizedMessage() + ")", "OK");
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.logDebug("Save create");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        // The panel starts hidden with the buttons enabled. The four onlypro views are hidden
        // further down only when mp3Enabled is true.
        advertisement = findViewById(R.id.Advertisment);
        advertisement.setVisibility(View.GONE);
        enableButtons();
        TextView tv = findViewById(R.id.AdvertismentText);
        // SorryPro holds HTML markup, so it is converted with Html.fromHtml before display.
        tv.setText(Html.fromHtml(Komponist.getStringById(R.string.SorryPro)));

        ImageButton b = findViewById(R.id.SaveButton);
        b.setOnClickListener(new SaveClickListener(this));
        b = findViewById(R.id.ExportButton);
        b.setOnClickListener(new SaveExportClickListener(this));
        b = findViewById(R.id.MusicSheetButton);
        b.setOnClickListener(new SaveMusicSheetClickListener(this));
        b = findViewById(R.id.ShareButton);
        b.setOnClickListener(new SaveShareClickListener(this));
        b = findViewById(R.id.RingtoneButton);
        b.setOnClickListener(new SaveRingtoneClickListener(this));

        Button laterButton = findViewById(R.id.LaterButton);
        laterButton.setOnClickListener(new SaveLaterClickListener(this));

        b = findViewById(R.id.PlayStoreButton);
        b.setOnClickListener(new SavePlayStoreClickListener(this));

        View v = findViewById(R.id.SaveWindow);
        // SaveSwipeListener receives this activity for both of its parameters and listens on the
        // whole SaveWindow.
        v.setOnTouchListener(new SaveSwipeListener(this, this));

        if (Komponist.mp3Enabled) {
            findViewById(R.id.onlypro1).setVisibility(View.GONE);
            findViewById(R.id.onlypro2).setVisibility(View.GONE);
            findViewById(R.id.onlypro3).setVisibility(View.GONE);
            findViewById(R.id.onlypro4).setVisibility(View.GONE);
        }

        // The typeface is applied to the whole window first, and the headline is then set to the
        // bold alternate typeface. In the reverse order, applyTypeface could overwrite the
        // headline if it reaches that view.
        Komponist.applyTypeface((ViewGroup) findViewById(R.id.SaveWindow));
        TextView headline = findViewById(R.id.SaveHeadline);
        headline.setTypeface(Komponist.typefaceAlt, Typeface.BOLD);

    }

    public void onFeatureRequest(View view) {

        // Picks German or English popup text from the language string resource. The branches also
        // pass different runnables for both actions, not just different text. In both, the decline
        // action comes first and the email action second.
        if (Komponist.getStringById(R.string.language).equals("de"))
            PopupDialog.showPopupWithTwoActions(this,
                    R.id.SaveWindow,
                    Html.fromHtml("<b>Feature Request senden</b>" + "<br>" +
                                    "<br>" +
                                    "Du vermisst ein Feature oder hast einen Bug entdeckt?" +
                                    " Hier kannst du direkt den Entwicker kontaktieren!" + "<br>" +
                                    "<br>"),
                    "Nein, danke.",
                    new NoClickedToastRunnable(this),
                    "Email schreiben",
                    new SaveFeedbackRunnable(this)
            );
        else
            PopupDialog.showPopupWithTwoActions(this,
                    R.id.SaveWindow,
                    Html.fromHtml("<b>Send feature request</b>" + "<br>" +
                                    "<br>" +
                                    "You miss a feature or found a bug?" +
                                    " You can send a message to the developer now!" + "<br>" +
                                    "<br>"),
                    "No, thanks.",
                    new NoClickedLogRunnable(this),
                    "Send email",
                    new SaveFeedbackTaskRunnable(this)
            );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resets the advertisement and buttons on every return to the screen, so a panel left open
     * before leaving is gone. It then calls Komponist.showOutOfMemory for the SaveWindow view.
     */
    @Override
    public void onResume() {
        advertisement.setVisibility(View.GONE);
        enableButtons();
        super.onResume();
        Komponist.showOutOfMemory(this, R.id.SaveWindow);
        AppUtils.logDebug("On Resume!");
    }
}
