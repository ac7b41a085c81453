/*
 * Android activity where the user reviews the recorded samples, picks which matched pattern each
 * of two parts of verse, chorus and solo uses, and acts on the selected sample. updateLayout is
 * the central refresh. It gets candidate entries from Sample.matchPatterns for levels 1 to 3 and
 * reconciles them with the selections held in static Komponist fields. It then marks the samples
 * used by the chosen entries and rebuilds the visible table and buttons. Most actions change
 * shared Komponist state (projectSongs, currentSong, entries and slots, the modified flag) and
 * then call updateLayout again. samplesSeen keeps the last seen melody pattern count so onResume
 * can report newly unlocked patterns.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.obvibex.komponistfree.R;

import app.util.AppUtils;

/**
 * State is spread between this activity and static Komponist fields; currentSong doubles as the
 * selected sample and the one playing.
 */
public class Manage extends Activity {

    private View fullscreenContent;

    /**
     * Dimmed to 0.3 alpha by updateLayout while no melody pattern exists.
     */
    private ImageButton forwardButton;

    /**
     * Replaced in onCreate by Komponist.projectSongs itself, so copies and moves made on
     * projectSongs show here without reassigning; until then it is an empty list.
     */
    ArrayList<Sample> samples = new ArrayList<Sample>();

    private TableLayout sampleTable;
    /**
     * Base size in dp before Komponist.scaleDp: rows and slots get at least 65, the excluded icon
     * 65-20 = 45.
     */
    private int sampleSize = 65;
    /**
     * Rebuilt by buildSampleRows on every refresh; table row index i holds the samples of part
     * i+1.
     */
    private ArrayList<SongSlot> sampleRows = new ArrayList<SongSlot>();

    /**
     * Index 0 and 1 are the two parts; each list comes from Sample.matchPatterns at level 1 and
     * entry 0 gets special handling for part 0.
     */
    public ArrayList<MelodyEntry>[] melodyPatterns = new ArrayList[2];
    private ArrayList<MelodyEntry>[] chorusPatterns = new ArrayList[2];
    private ArrayList<MelodyEntry>[] soloPatterns = new ArrayList[2];

    /**
     * Reconciles stored selections with freshly matched patterns for melody, chorus and solo,
     * marks the samples of the chosen entries with level 1, 2 or 3, then updates sidebars, part-2
     * rows, labels, the help text, the sample table and the button groups. Each label reads
     * "marker/(size-1) title", so with four entries and entry 2 chosen it shows "2/3". Each
     * section loop calls get(0) when a selection is not found, so it needs at least one candidate
     * per part.
     */
    @SuppressWarnings("unchecked")
    final void updateLayout() {
        // Index of the chosen entry per part; only slots 0 and 1 are filled and read.
        int melodyMarker[] = new int[10];
        int chorusMarker[] = new int[10];
        int soloMarker[] = new int[10];

        AppUtils.logDebug("Finding Melody *************************************************************************");
        int mainIterator = 0;
        boolean mainMatch;
        // Repeats while any part had to fall back or was moved off entry 0, at most 5 passes, so
        // matchPatterns is called again after the level-1 samples were reset.
        do {
            mainIterator ++;
            // Loop until a match for all parts is found:
            melodyPatterns = Sample.matchPatterns(samples, 1);
            // Discover the current matching pattern of each part:
            // reset marks:
            for (int i=0; i<10; i++) melodyMarker[i]=0;
            // If no setting yet, but one available - load it!
            if (melodyPatterns[0].size() > 0 && Komponist.arrangement==null) {
                // First time patterns exist and no arrangement is set, the first arrangement is
                // taken after applying the current flags.
                Arrangement.setFlags(Arrangement.currentFlags);
                Komponist.arrangement = (Arrangement) Arrangement.arrangements.get(0);
            }
            // Check for match
            mainMatch=false;
            // Selection is found by identity of the entry's melody with the stored slot; if
            // several entries share it, the last one wins.
            for (int m=0;m<2;m++) {
                boolean found = false;
                for (int i=0; i<melodyPatterns[m].size(); i++) {
                    if (melodyPatterns[m].get(i).melody==Komponist.melodySlots[m]) {
                        Komponist.melodyEntries[m] = melodyPatterns[m].get(i);
                        melodyMarker[m] = i;
                        found=true;
                    }
                }
                // If part m not found:
                if (!found) {
                    // Fallback to the first candidate: slot and entry are both reset and verse
                    // marks cleared, and mainMatch forces another pass.
                    Komponist.melodyEntries[m] = melodyPatterns[m].get(0);
                    Komponist.melodySlots[m] = melodyPatterns[m].get(0).melody;
                    melodyMarker[m] = 0;
                    // Disable Verse 1 Samples:
                    for (Sample s : Komponist.projectSongs) if (s.level==1) {
                        s.level=0;
                    }
                    mainMatch = true;
                }

                // Special: Part 1 should not use the first match-entry:
                if (melodyPatterns[m].size() > 1 && Komponist.melodyEntries[m] == melodyPatterns[m].get(0) && m==0) {
                    // Part 0 is not left on entry 0 when another entry exists: with three entries
                    // and part 0 on entry 0, slot and entry move to entry 1; the extra pass then
                    // finds it by slot and sets melodyMarker[0] to 1.
                    Komponist.melodySlots[m] = melodyPatterns[m].get(1).melody;
                    Komponist.melodyEntries[m] = melodyPatterns[m].get(1);
                    // Disable Verse 1 Samples:
                    for (Sample s : Komponist.projectSongs) if (s.level==1) {
                        s.level=0;
                    }
                    mainMatch = true;
                }
            }
        } while (mainMatch && mainIterator < 5);

        // Mark samples of the matching pattern:
        for (int m=0;m<2;m++) {
            // Level marks which samples the chosen melodies use; addSampleView picks the slot
            // image from it.
            for (Sample s : Komponist.melodyEntries[m].notes) {
                s.level=1;
            }
        }

        // Same reconciliation as for melody, but without loading an arrangement and without the
        // entry-0 rule for part 0.
        AppUtils.logDebug("Finding Chorus *************************************************************************");
        mainIterator = 0;
        boolean chorusMatch;
        do {
            mainIterator ++;
            // Loop until a match for all parts is found:
            chorusPatterns = Sample.matchPatterns(samples, 2);
            // Discover the current matching pattern of each part:
            // reset marks:
            for (int i=0; i<10; i++) chorusMarker[i]=0;
            // Check for match
            chorusMatch=false;
            // Part index m is 0 or 1; the last identical melody found decides the marker.
            for (int m=0;m<2;m++) {
                boolean found=false;
                for (int i=0; i<chorusPatterns[m].size(); i++) {
                    if (chorusPatterns[m].get(i).melody==Komponist.chorusSlots[m]) {
                        Komponist.chorusEntries[m] = chorusPatterns[m].get(i);
                        chorusMarker[m] = i;
                        found=true;
                    }
                }
                // If part m not found:
                if (!found) {
                    AppUtils.logDebug("Error: Choruspattern for part "+m+" not found!**********************************");
                    // Falls back to the first chorus candidate and clears every level-2 mark
                    // before the next pass.
                    Komponist.chorusEntries[m] = chorusPatterns[m].get(0);
                    Komponist.chorusSlots[m] = chorusPatterns[m].get(0).melody;
                    chorusMarker[m] = 0;
                    // Disable Chorus 1 Samples:
                    for (Sample s : Komponist.projectSongs) if (s.level==2) {
                        s.level=0;
                    }
                    chorusMatch = true;
                }
            }
        } while (chorusMatch & mainIterator < 5);

        // Mark samples of the matching pattern:
        for (int m=0;m<2;m++) {
            // Samples of both chosen chorus entries get level 2, overwriting any level they had.
            for (Sample s : Komponist.chorusEntries[m].notes) {
                s.level=2;
            }
        }


        // Same reconciliation again for solo, using level 3.
        AppUtils.logDebug("Finding Solo *************************************************************************");
        mainIterator = 0;
        boolean soloMatch;
        do {
            mainIterator ++;
            // Loop until a match for all parts is found:
            soloPatterns = Sample.matchPatterns(samples, 3);
            // Discover the current matching pattern of each part:
            // reset marks:
            for (int i=0; i<10; i++) soloMarker[i]=0;
            // Check for match
            soloMatch=false;
            for (int m=0;m<2;m++) {
                boolean found = false;
                for (int i=0; i<soloPatterns[m].size(); i++) {
                    if (soloPatterns[m].get(i).melody==Komponist.soloSlots[m]) {
                        Komponist.soloEntries[m] = soloPatterns[m].get(i);
                        soloMarker[m] = i;
                        found=true;
                    }
                }
                // If part m not found:
                if (!found) {
                    AppUtils.logDebug("Error: Solopattern for part "+m+" not found!**********************************");
                    // Falls back to the first solo candidate and clears every level-3 mark before
                    // the next pass.
                    Komponist.soloEntries[m] = soloPatterns[m].get(0);
                    Komponist.soloSlots[m] = soloPatterns[m].get(0).melody;
                    soloMarker[m] = 0;
                    // Disable Solo 1 Samples:
                    for (Sample s : Komponist.projectSongs) if (s.level==3) {
                        s.level=0;
                    }
                    soloMatch = true;
                }
            }
        } while (soloMatch & mainIterator < 5);

        // Mark samples of the matching pattern:
        for (int m=0;m<2;m++) {
            // Samples of both chosen solo entries get level 3.
            for (Sample s : Komponist.soloEntries[m].notes) {
                s.level=3;
            }
        }

        // A section's sidebar is shown only when part 0 has more than one candidate, so there is
        // something to choose.
        if (melodyPatterns[0].size() <= 1) {
            findViewById(R.id.Sidebar1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.Sidebar1).setVisibility(View.VISIBLE);
        }
        if (chorusPatterns[0].size() <= 1) {
            findViewById(R.id.Sidebar2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.Sidebar2).setVisibility(View.VISIBLE);
        }
        if (soloPatterns[0].size() <= 1) {
            findViewById(R.id.Sidebar3).setVisibility(View.GONE);
        } else {
            findViewById(R.id.Sidebar3).setVisibility(View.VISIBLE);
        }

        // The part-2 row appears only when part 2 has more than one candidate and part 0 is not on
        // entry 0.
        if (melodyPatterns[1].size() <= 1 || melodyMarker[0]==0) {
            findViewById(R.id.VersePart2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.VersePart2).setVisibility(View.VISIBLE);
        }
        if (chorusPatterns[1].size() <= 1 || chorusMarker[0]==0) {
            findViewById(R.id.ChorusPart2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ChorusPart2).setVisibility(View.VISIBLE);
        }
        if (soloPatterns[1].size() <= 1 || soloMarker[0]==0) {
            findViewById(R.id.SoloPart2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.SoloPart2).setVisibility(View.VISIBLE);
        }

        // Apply fonts
        ((TextView) findViewById(R.id.MelodyNumber1)).setTypeface(Komponist.typefaceCaps);
        ((TextView) findViewById(R.id.ChorusNumber1)).setTypeface(Komponist.typefaceCaps);
        ((TextView) findViewById(R.id.SoloNumber1)).setTypeface(Komponist.typefaceCaps);
        ((TextView) findViewById(R.id.MelodyNumber2)).setTypeface(Komponist.typefaceCaps);
        ((TextView) findViewById(R.id.ChorusNumber2)).setTypeface(Komponist.typefaceCaps);
        ((TextView) findViewById(R.id.SoloNumber2)).setTypeface(Komponist.typefaceCaps);

        ((TextView) findViewById(R.id.MelodyNumber1)).setText(melodyMarker[0]+"/"+(melodyPatterns[0].size()-1)+" "+Komponist.melodySlots[0].title);
        ((TextView) findViewById(R.id.ChorusNumber1)).setText(chorusMarker[0]+"/"+(chorusPatterns[0].size()-1)+" "+Komponist.chorusSlots[0].title);
        ((TextView) findViewById(R.id.SoloNumber1)).setText(soloMarker[0]+"/"+(soloPatterns[0].size()-1)+" "+Komponist.soloSlots[0].title);
        ((TextView) findViewById(R.id.MelodyNumber2)).setText(melodyMarker[1]+"/"+(melodyPatterns[1].size()-1)+" "+Komponist.melodySlots[1].title);
        ((TextView) findViewById(R.id.ChorusNumber2)).setText(chorusMarker[1]+"/"+(chorusPatterns[1].size()-1)+" "+Komponist.chorusSlots[1].title);
        ((TextView) findViewById(R.id.SoloNumber2)).setText(soloMarker[1]+"/"+(soloPatterns[1].size()-1)+" "+Komponist.soloSlots[1].title);

        // Help text replaces the table when no sample has been recorded.
        if (samples.size() == 0) {
            findViewById(R.id.HelpText).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.HelpText).setVisibility(View.GONE);
        }
        if (Sample.chords==null) AppUtils.logDebug("Impossible circumstances");

        // Rows must be rebuilt first because rebuildTable reads sampleRows.
        buildSampleRows();
        rebuildTable();

        if (melodyPatterns[0].size() == 0) {
            forwardButton.setAlpha(0.3f);
        } else {
            forwardButton.setAlpha(1.0f);
        }

        // A selected sample shows the action buttons (MoreButtons) instead of the three record
        // buttons; toggleSamplePlayback, ScrollViewClicked and onResume set the same pairs.
        if (Komponist.currentSong != null) {
            findViewById(R.id.MoreButtons).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordChorus).setVisibility(View.GONE);
            findViewById(R.id.RecordVerse).setVisibility(View.GONE);
            findViewById(R.id.RecordSolo).setVisibility(View.GONE);

        } else {
            findViewById(R.id.RecordChorus).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordVerse).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordSolo).setVisibility(View.VISIBLE);
            findViewById(R.id.MoreButtons).setVisibility(View.GONE);

        }

    }

    /**
     * Single view moved between sample frames; it has to be removed from its current FrameLayout
     * parent before being added to another.
     */
    private ImageButton pauseButton;

    /**
     * Builds one table row: id 1000+row, a title cell, then one frame per sample of that row in
     * list order.
     */
    private void addRow(int row) {
        TableRow tableRow = new TableRow(this);
        tableRow.setId(1000 + row);
        tableRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        tableRow.setPadding(0, 0, 0, 0);
        tableRow.setMinimumHeight(Komponist.scaleDp(sampleSize));

        addRowTitle(tableRow, row);

        for (int i=0;i<sampleRows.get(row).items.size();i++) {
            addSampleView(tableRow, sampleRows.get(row).items.get(i));
        }
        sampleTable.addView(tableRow);
    }

    /**
     * Called on long press of a sample slot; its body is empty, so a long press only consumes the
     * event.
     */
    void styleSample(View sampleView, Sample sample) {
    }

    /**
     * Receives the row index, so row 0 (part 1) is titled Verse, 1 Chorus, 2 Solo; any other value
     * keeps Unknown.
     */
    private void addRowTitle(TableRow tableRow, int type) {
        String title = Komponist.getStringById(R.string.Unknown);

        if (type == 0) title = Komponist.getStringById(R.string.Verse);
        if (type == 1) title = Komponist.getStringById(R.string.Chorus);
        if (type == 2) title = Komponist.getStringById(R.string.Solo);

        TextView infoView = new TextView(this);
        infoView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        infoView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        infoView.setText(title);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
        infoView.setTextColor(Color.rgb(60, 60, 60));
        infoView.setPadding(0, 0, 15, 0);
        infoView.setTypeface(Komponist.typefaceMain);

        tableRow.addView(infoView);
    }

    /**
     * Stacks views in one frame: the slot image chosen by level, the title, the beat count at the
     * bottom, a stop icon when excluded, and the pause button when this sample is current.
     */
    private void addSampleView(TableRow tableRow, Sample sample) {
        int level = sample.level;

        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setMinimumWidth(Komponist.scaleDp(sampleSize*1));
        ImageButton slot = new ImageButton(this);
        slot.setMinimumWidth(Komponist.scaleDp(sampleSize*1));
        slot.setMinimumHeight(Komponist.scaleDp(sampleSize*1));
        slot.setScaleType(ImageView.ScaleType.FIT_CENTER);
        switch (level) {
            case 1:
                slot.setImageResource(R.drawable.samplemelody);
                break;
            case 2:
                slot.setImageResource(R.drawable.samplechorus);
                break;
            case 3:
                slot.setImageResource(R.drawable.samplesolo);
                break;
            default:
                slot.setImageResource(R.drawable.sampleunused);
                break;
        }
        // Transparent background so only the level image shows.
        slot.setBackgroundColor(Color.argb(0, 0, 0, 0));
        slot.setPadding(5, 5, 5, 5);
        // Click toggles playback of this sample, long press goes to styleSample.
        slot.setOnClickListener(new ManageEntryClickListener(sample));
        slot.setOnLongClickListener(new ManageEntryLongClickListener(sample));
        frameLayout.addView(slot);

        // Label:
        if (AppUtils.requiresRuntimePermissions()) {
            // With AppUtils.requiresRuntimePermissions true the title is a plain TextView sized
            // scaleDp(5); otherwise a FontFitTextView starting at 65-20 = 45 dp.
            TextView labelView = new TextView(this);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Komponist.scaleDp(5));
            labelView.setText(sample.title);
            labelView.setTextColor(Color.rgb(60, 60, 60));
            labelView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            labelView.setPadding(6, 0, 6, 14);
            labelView.setTypeface(Komponist.typefaceMain);
            frameLayout.addView(labelView);
        } else {
            FontFitTextView infoView = new FontFitTextView(this);
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sampleSize-20);
            AppUtils.logDebug("Setting text size to " + sampleSize * 5);
            infoView.setText(sample.title);
            infoView.setTextColor(Color.rgb(60, 60, 60));
            infoView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            infoView.setPadding(6, 0, 6, 14);
            infoView.setTypeface(Komponist.typefaceMain);
            frameLayout.addView(infoView);
        }
            // Info:
            TextView infoView = new TextView(this);
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // Bar count is truncated to int, so 3.7 shows as "3".
            infoView.setText("" + (int) sample.bars + " " + Komponist.getStringById(R.string.beats));
            infoView.setTextColor(Color.WHITE);
            infoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            infoView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            infoView.setPadding(0, 0, 0, 4);
            infoView.setTypeface(Komponist.typefaceMain);

            frameLayout.addView(infoView);

        // Excluded Mark:
        if (sample.excluded) {
            // Stop icon of 45 dp before scaling, centered over the slot to show the sample is
            // blocked.
            ImageView excludedIcon = new ImageView(this);
            excludedIcon.setImageResource(R.drawable.stop);
            excludedIcon.setBackgroundColor(Color.argb(0, 0, 0, 0));
            excludedIcon.setAlpha(0.8f);
            excludedIcon.setAdjustViewBounds(true);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(Komponist.scaleDp(sampleSize-20), Komponist.scaleDp(sampleSize-20));
            layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            excludedIcon.setLayoutParams(layout);
            excludedIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            frameLayout.addView(excludedIcon);

        }

        // Pause Button:
        if (sample == Komponist.currentSong) {
            ((FrameLayout) pauseButton.getParent()).removeView(pauseButton);
            // Re-attaches the shared pause button to the frame of the playing sample after the
            // table was rebuilt; its parent must be a FrameLayout for the cast above.
            frameLayout.addView(pauseButton);
        }

        // Frame goes into the row after the table row was created, in sampleRows order.
        tableRow.addView(frameLayout);
    }

    /**
     * Each small listener forwards to the matching change*Part with a part index (0 or 1) and
     * direction.
     */
    private class ManageChorusMinus1Click implements OnClickListener {
        public void onClick(final View v) {
            changeChorusPart(0, v, false);
        }
    }
    private class ManageSoloPlus1Click implements OnClickListener {
        public void onClick(final View v) {
            changeSoloPart(0, v, true);
        }
    }
    private class ManageSoloMinus1Click implements OnClickListener {
        public void onClick(final View v) {
            changeSoloPart(0, v, false);
        }
    }
    private class ManageMelodyPlus2Click implements OnClickListener {
        public void onClick(final View v) {
            changeMelodyPart(1, v, true);
        }
    }
    private class ManageMelodyMinus2Click implements OnClickListener {
        public void onClick(final View v) {
            changeMelodyPart(1, v, false);
        }
    }
    private class ManageChorusPlus2Click implements OnClickListener {
        public void onClick(final View v) {
            changeChorusPart(1, v, true);
        }
    }


    /**
     * Captures the sample so each slot toggles playback of its own sample.
     */
    private class ManageEntryClickListener implements OnClickListener {
        Sample sample;

        ManageEntryClickListener(Sample sample) {
            this.sample = sample;
        }

        public void onClick(final View view) {
            toggleSamplePlayback(view, sample);
        }
    }

    /**
     * Returning true consumes the long press so no click follows it.
     */
    private class ManageEntryLongClickListener implements OnLongClickListener {
        Sample sample;

        ManageEntryLongClickListener(Sample sample) {
            this.sample = sample;
        }

        @Override
        public boolean onLongClick(View view) {
            styleSample(view, sample);
            return true;
        }
    }

    /**
     * Groups samples by part 1 to 3 in list order, so the position in projectSongs sets the order
     * within a row; samples with another part value are not shown. An empty list leaves no rows.
     */
    private void buildSampleRows() {
        sampleRows.clear();
        if (samples.size() == 0) return;
        for (int part=1;part<=3;part++) {
            SongSlot newRow = new SongSlot();
            newRow.position = part;
            sampleRows.add(sampleRows.size(), newRow);

            for (int i=0;i<samples.size();i++) {
                if (samples.get(i).part == part) {
                    newRow.items.add(newRow.items.size(), samples.get(i));
                }
            }
        }
    }

    /**
     * Selecting a new sample stops the previous one, or, when nothing was selected, swaps the
     * record buttons for the action buttons; it then plays the new sample and moves the pause
     * button onto its frame. Tapping the current sample stops it and clears the selection.
     * updateLayout always runs last, which rebuilds the table.
     */
    void toggleSamplePlayback(View sampleView, Sample sample) {
        if (Komponist.currentSong != sample) {
            // New Sample:
            if (Komponist.currentSong != null) {
                AppUtils.logDebug("Pausing " + Komponist.currentSong);
                Komponist.currentSong.stop();
            } else {
                // Everything before was deselected...
                findViewById(R.id.MoreButtons).setVisibility(View.VISIBLE);
                findViewById(R.id.RecordChorus).setVisibility(View.GONE);
                findViewById(R.id.RecordVerse).setVisibility(View.GONE);
                findViewById(R.id.RecordSolo).setVisibility(View.GONE);

            }
            AppUtils.logDebug("Playing " + sample.title);
            Komponist.currentSong = sample;
            sample.play(true);
            ((FrameLayout) pauseButton.getParent()).removeView(pauseButton);
            ((FrameLayout) sampleView.getParent()).addView(pauseButton);
            // Pause button may have been hidden by an earlier stop.
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            AppUtils.logDebug("Pausing " + sample.title);
            sample.stop();
            Komponist.currentSong = null;
            pauseButton.setVisibility(View.GONE);
            findViewById(R.id.MoreButtons).setVisibility(View.GONE);

            findViewById(R.id.RecordChorus).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordVerse).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordSolo).setVisibility(View.VISIBLE);

        }
        updateLayout();
    }

    /**
     * Clears every row first, since addRow appends.
     */
    private void rebuildTable() {
        sampleTable.removeAllViews();
        for (int i = 0; i < sampleRows.size(); i++) {
            addRow(i);
        }
    }

    /**
     * lockSelected shows a hint toast instead of acting, as in the other action methods. Otherwise
     * it shows a popup and then adds a one-line EditText, prefilled with the current title and
     * limited to 10 characters, to PopupDialog.popupContent, which the popup call has to set up
     * first. Needs a current sample.
     */
    final void renameSample(View v, boolean lockSelected) {
        if (lockSelected) {
            AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageRename));
        } else {
            // Show popup with text field:
            final EditText keyInput = new EditText(this);

            PopupDialog.showHtmlPopupWithTwoActions(this, R.id.ManageWindow, Komponist.getStringById(R.string.ManageRenameTo), "OK", new RenameSongRunnable(this, keyInput), "Cancel", new ManageRenameCancelRunnable(this));
            keyInput.setText(Komponist.currentSong.title);
            keyInput.setSingleLine(true);
            keyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

            PopupDialog.popupContent.setPadding(20, 0, 20, 0);
            PopupDialog.popupContent.addView(keyInput);
        }
    }

    /**
     * Bubbles the current sample rightwards by swapping neighbours until it passes one sample of
     * the same part; for [A1, B2, C1] with A current it swaps to [B2, A1, C1], then [B2, C1, A1],
     * stops, and clears the level-1 marks. If no later sample shares its part, it ends up last and
     * the method returns without setting modified or refreshing.
     */
    final void moveSampleRight(View v, boolean lockSelected) {
        if (!lockSelected) {
            // Get current Position:
            int pos = 0;
            // pos stays 0 when currentSong is not in the list.
            for (int i=0; i < Komponist.projectSongs.size(); i++) {
                if (Komponist.projectSongs.get(i) == Komponist.currentSong) {
                    pos = i;
                    // Setting i to the size ends the search at the first match.
                    i = Komponist.projectSongs.size();
                }
            }

            while (pos + 1 < Komponist.projectSongs.size()) {
                Sample oldSong = Komponist.projectSongs.get(pos + 1);
                // Switch:
                Komponist.projectSongs.set(pos + 1, Komponist.projectSongs.get(pos));
                Komponist.projectSongs.set(pos, oldSong);

                // Stop after passing a sample of the same row:
                if (Komponist.projectSongs.get(pos).part == Komponist.projectSongs.get(pos + 1).part) {
                    // Arrangement invalid now:
                    for (Sample s : Komponist.projectSongs) {
                        // Levels 1 to 3 match part numbers, so every mark of the passed sample's
                        // section is cleared.
                        if (s.level == Komponist.projectSongs.get(pos).part) s.level = 0;
                    }
                    Komponist.modified = true;
                    updateLayout();
                    return;
                }
                pos += 1;
            }
        } else {
            AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageMoveRight));
        }
    }

    /**
     * Mirror of moveSampleRight: swaps leftwards until a sample of the same part has been passed,
     * then clears that section's marks and refreshes.
     */
    final void moveSampleLeft(View v, boolean lockSelected) {
        if (!lockSelected) {
            // Get current Position:
            int pos = 0;
            for (int i=0; i < Komponist.projectSongs.size(); i++) {
                if (Komponist.projectSongs.get(i) == Komponist.currentSong) {
                    pos = i;
                    i = Komponist.projectSongs.size();
                }
            }

            // Stops at index 0 without refreshing if no earlier sample shares its part.
            while (pos - 1 >= 0) {
                Sample oldSong = Komponist.projectSongs.get(pos - 1);
                // Switch:
                Komponist.projectSongs.set(pos - 1, Komponist.projectSongs.get(pos));
                Komponist.projectSongs.set(pos, oldSong);

                // Stop after passing a sample of the same row:
                if (Komponist.projectSongs.get(pos).part == Komponist.projectSongs.get(pos - 1).part) {
                    // Arrangement invalid now:
                    for (Sample s : Komponist.projectSongs) {
                        if (s.level == Komponist.projectSongs.get(pos).part) s.level = 0;
                    }
                    Komponist.modified = true;
                    updateLayout();
                    return;
                }
                pos -= 1;
            }
        } else {
            AppUtils.showToast(Manage.this, Komponist.getStringById(R.string.ManageMoveLeft));
        }

    }

    /**
     * Cycles the current sample's part 1 to 2 to 3 and back to 1, moving it to the next table row.
     */
    final void changeSampleType(View v, boolean lockSelected) {
        if (lockSelected) {
            AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageMoveDown));
        } else {
            Komponist.currentSong.part += 1;
            if (Komponist.currentSong.part == 4) Komponist.currentSong.part = 1;
            Komponist.modified = true;
            updateLayout();
        }
    }

    /**
     * Back and Forward are called with the clicked view, so their signatures take a View.
     */
    public void Back (View v) {
        AppUtils.finishActivity(this);
    }

    /**
     * Continues only when part 0 is not on entry 0; samplesSeen is set first so onResume on return
     * counts only patterns gained elsewhere.
     */
    public void Forward (View v) {
        if (Komponist.melodyEntries[0] != melodyPatterns[0].get(0)) {
            samplesSeen = melodyPatterns[0].size();
            startActivity(new Intent(getApplicationContext(), FinetuneSong.class));
        } else {
            Toast.makeText(getApplicationContext(), Komponist.getStringById(R.string.AtLeast1Sample), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Picks one help text by state: no samples, then one, two or more than two melody candidates
     * for part 0.
     */
    public void HelpClicked(View v) {
        if (samples.size() == 0) PopupDialog.showHtmlPopup(this, R.id.ManageWindow, Komponist.getStringById(R.string.ManageHelp0), Komponist.getStringById(R.string.IllDoIt));
        if (samples.size() > 0 && melodyPatterns[0].size() == 1) PopupDialog.showHtmlPopup(this, R.id.ManageWindow, Komponist.getStringById(R.string.ManageHelp1), Komponist.getStringById(R.string.Thanks));
        if (samples.size() > 0 && melodyPatterns[0].size() == 2) PopupDialog.showHtmlPopup(this, R.id.ManageWindow, Komponist.getStringById(R.string.ManageHelp2), "OK.");
        if (samples.size() > 0 && melodyPatterns[0].size() > 2) PopupDialog.showHtmlPopup(this, R.id.ManageWindow, Komponist.getStringById(R.string.ManageHelp3), Komponist.getStringById(R.string.GotIt));
    }
    
    /**
     * Tapping outside a sample stops and deselects it and restores the record buttons.
     */
    public void ScrollViewClicked(View v) {
        AppUtils.logDebug("Scroll clicked!!");
        if (Komponist.currentSong != null) {
            Komponist.currentSong.stop();
            Komponist.currentSong = null;
            pauseButton.setVisibility(View.GONE);
            findViewById(R.id.MoreButtons).setVisibility(View.GONE);
            findViewById(R.id.RecordChorus).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordVerse).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordSolo).setVisibility(View.VISIBLE);

            updateLayout();
        }
    }

    /**
     * Melody pattern count for part 0 as last seen, compared in onResume to report unlocked
     * patterns.
     */
    private int samplesSeen;
    /**
     * Player for the melody preview; kept so a new preview and onPause can stop it.
     */
    private Sample previewPlayer = null;
    private Bitmap[] sampleBitmaps = new Bitmap[2000];
    
    /**
     * Finds the current index, then steps one entry. Forward stops at the last entry. Backward
     * keeps part 0 at entry 1 or above, while part 1 may reach 0: part 0 at 1 stays, part 1 at 1
     * goes to 0. The slot follows the entry and every verse mark is cleared before updateLayout
     * marks the new entry's samples.
     */
    public void changeMelodyPart(int part, View v, boolean forward) {
        int newVal=0;
        for (int i=0; i<melodyPatterns[part].size(); i++) {
            if (Komponist.melodyEntries[part]==melodyPatterns[part].get(i)) {
                newVal = i;
            }
        }
        if (forward && newVal < melodyPatterns[part].size() - 1) {
            Komponist.melodyEntries[part] = melodyPatterns[part].get(newVal + 1);
        }
        if (!forward) {
            // Special rule: A part should not end up with match-entry zero UNLESS it's part 2:
            if (newVal > 1 || (newVal > 0 && part > 0)) {
                Komponist.melodyEntries[part] = melodyPatterns[part].get(newVal - 1);
            }
        }
        Komponist.melodySlots[part] = Komponist.melodyEntries[part].melody;
        Komponist.modified = true;

        // Disable Verse 1 Samples:
        for (Sample s : Komponist.projectSongs) if (s.level==1) {
            s.level=0;
        }

        updateLayout();

        // Updated after the refresh so the count changed by this step is not reported as newly
        // unlocked.
        samplesSeen = melodyPatterns[0].size();
    }

    // Part: 0=Rerecord, 1=Verse, 2=Chorus, 3=Solo
    public void recordPart(View v, int part, boolean lockSelected) {
        // lockSelected shows the hint for part 0 (re-record) or 1 to 3. Otherwise, with a sample
        // selected, a confirmation popup hands replacement to RecordSongStarter; with none, the
        // part is stored in Komponist.recordingPart and RecordSong is launched.
        if (lockSelected) {
            if (part == 0) AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageRerecord));
            if (part == 1) AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageRecordVerse));
            if (part == 2) AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageRecordChorus));
            if (part == 3) AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageRecordSolo));

        } else {
            AppUtils.logDebug("Record a Sample");
            samplesSeen = melodyPatterns[0].size();

            if (Komponist.currentSong != null) {
                PopupDialog.showHtmlPopupWithTwoActions(this, R.id.ManageWindow,
                        Komponist.getStringById(R.string.ManageSureReplacePart1) + " " + Komponist.currentSong.title + " " + Komponist.getStringById(R.string.ManageSureReplacePart2) + "?", Komponist.getStringById(R.string.Replace), new RecordSongStarter(this, this), Komponist.getStringById(R.string.Cancel), new ManageReplaceCancelRunnable(this));
            } else {
                Komponist.recordingPart = part;
                AppUtils.launchActivity(this, RecordSong.class);
            }
        }
    }


    /**
     * Flips the current sample's excluded flag; addSampleView draws the stop icon from it. Needs a
     * current sample.
     */
    public void toggleBlock(View v, boolean lockSelected) {
        if (lockSelected) {
            AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageBlockSample));
        } else {
            if (!Komponist.currentSong.excluded) {
                Komponist.currentSong.excluded = true;
                AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageSampleBlocked));

            } else {
                Komponist.currentSong.excluded = false;
                AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageSampleUnblocked));

            }
            Komponist.modified = true;
            updateLayout();
            samplesSeen = melodyPatterns[0].size();
        }
    }

    /**
     * Same stepping as changeMelodyPart, but both parts may go down to entry 0; clears level-2
     * marks.
     */
    public void changeChorusPart(int part, View v, boolean forward) {
        int newVal=0;
        for (int i=0; i<chorusPatterns[part].size(); i++) {
            if (Komponist.chorusEntries[part]==chorusPatterns[part].get(i)) {
                newVal = i;
            }
        }
        if (forward && newVal < chorusPatterns[part].size() - 1) {
            Komponist.chorusEntries[part] = chorusPatterns[part].get(newVal + 1);
        }

        if (!forward) {
            if (newVal > 0) {
                Komponist.chorusEntries[part] = chorusPatterns[part].get(newVal - 1);
            }
        }
        Komponist.chorusSlots[part] = Komponist.chorusEntries[part].melody;
        Komponist.modified = true;

        // Disable Chorus 1 Samples:
        for (Sample s : Komponist.projectSongs) if (s.level==2) {
            s.level=0;
        }

        updateLayout();

        samplesSeen = melodyPatterns[0].size();
    }

    /**
     * Appends a copy at the end of projectSongs, so it appears last in its part's row.
     */
    public void copySample(View v, boolean lockSelected) {
        if (lockSelected) {
            AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageCopySample));
        } else {
            Komponist.projectSongs.add(Komponist.currentSong.copy());
            Komponist.modified = true;
            updateLayout();
            samplesSeen = melodyPatterns[0].size();
        }
    }

    /**
     * Same stepping as changeChorusPart for solo; clears level-3 marks.
     */
    public void changeSoloPart(int part, View v, boolean forward) {
        int newVal=0;
        for (int i=0; i<soloPatterns[part].size(); i++) {
            if (Komponist.soloEntries[part]==soloPatterns[part].get(i)) {
                newVal = i;
            }
        }
        if (forward && newVal < soloPatterns[part].size() - 1) {
            Komponist.soloEntries[part] = soloPatterns[part].get(newVal + 1);
        }

        if (!forward) {
            if (newVal > 0) {
                Komponist.soloEntries[part] = soloPatterns[part].get(newVal - 1);
            }
        }
        Komponist.soloSlots[part] = Komponist.soloEntries[part].melody;
        Komponist.modified = true;

        // Disable Solo 1 Samples:
        for (Sample s : Komponist.projectSongs) if (s.level==3) {
            s.level=0;
        }

        updateLayout();
        samplesSeen = melodyPatterns[0].size();
    }


    /**
     * Only asks for confirmation; removal is left to DeleteSongRunnable.
     */
    public void deleteSample(View v, boolean lockSelected) {
        if (lockSelected) {
            AppUtils.showToast(Manage.this,Komponist.getStringById(R.string.ManageDeleteSample));
        } else {
            PopupDialog.showHtmlPopupWithTwoActions(this, R.id.ManageWindow, Komponist.getStringById(R.string.ManageDeleteSample1) + " " + Komponist.currentSong.title + " " + Komponist.getStringById(R.string.ManageDeleteSample2), Komponist.getStringById(R.string.Yes), new DeleteSongRunnable(this), Komponist.getStringById(R.string.Cancel), new ManageDeleteCancelRunnable(this));
        }
    }
    
    /**
     * Order matters: a default melody slot is set before the layout, and the views that
     * updateLayout uses (forwardButton, sampleTable, pauseButton) are found and samples linked to
     * projectSongs before the first updateLayout. An OutOfMemoryError sets Komponist.outOfMemory
     * and closes the activity.
     */
    @SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	try {
            super.onCreate(savedInstanceState);
            if (Komponist.melodySlots[0]==null) Komponist.melodySlots[0] = Sample.melodies.get(0);
            setContentView(R.layout.activity_manage);

            // Banner ad only when mp3Enabled is false.
            if (!Komponist.mp3Enabled) {

                AdHelper.showBanner(this, R.id.AdFrame, R.id.ManageWindow, R.string.manage_ad);
            }

            fullscreenContent = findViewById(R.id.fullscreen_content);

            forwardButton = (ImageButton) findViewById(R.id.forward);

            sampleTable = (TableLayout) findViewById(R.id.sampletable);
            pauseButton = (ImageButton) findViewById(R.id.pausebutton);

            // Navigation:
            findViewById(R.id.MelodyPlus1).setOnClickListener(new ManageMelodyPlus1Click(this));
            findViewById(R.id.MelodyMinus1).setOnClickListener(new ManageMelodyMinus1Click(this));
            findViewById(R.id.ChorusPlus1).setOnClickListener(new ManageChorusPlus1Click(this));
            findViewById(R.id.ChorusMinus1).setOnClickListener(new ManageChorusMinus1Click());
            findViewById(R.id.SoloPlus1).setOnClickListener(new ManageSoloPlus1Click());
            findViewById(R.id.SoloMinus1).setOnClickListener(new ManageSoloMinus1Click());
            findViewById(R.id.MelodyPlus2).setOnClickListener(new ManageMelodyPlus2Click());
            findViewById(R.id.MelodyMinus2).setOnClickListener(new ManageMelodyMinus2Click());
            findViewById(R.id.ChorusPlus2).setOnClickListener(new ManageChorusPlus2Click());
            findViewById(R.id.ChorusMinus2).setOnClickListener(new ManageChorusMinus2Click(this));
            findViewById(R.id.SoloPlus2).setOnClickListener(new ManageSoloPlus2Click(this));
            findViewById(R.id.SoloMinus2).setOnClickListener(new ManageSoloMinus2Click(this));

            findViewById(R.id.RecordVerse).setOnClickListener(new ManageRecordVerseClick(this));
            findViewById(R.id.RecordVerse).setOnLongClickListener(new ManageRecordVerseLongClick(this));

            findViewById(R.id.RecordChorus).setOnClickListener(new ManageRecordChorusClick(this));
            findViewById(R.id.RecordChorus).setOnLongClickListener(new ManageRecordChorusLongClick(this));

            findViewById(R.id.RecordSolo).setOnClickListener(new ManageRecordSoloClick(this));
            findViewById(R.id.RecordSolo).setOnLongClickListener(new ManageRecordSoloLongClick(this));

            findViewById(R.id.ReRecordButton).setOnClickListener(new ManageReRecordClick(this));
            findViewById(R.id.ReRecordButton).setOnLongClickListener(new ManageReRecordLongClick(this));

            findViewById(R.id.DuplicateButton).setOnClickListener(new ManageDuplicateClick(this));
            findViewById(R.id.DuplicateButton).setOnLongClickListener(new ManageDuplicateLongClick(this));

            findViewById(R.id.DeleteButton).setOnClickListener(new ManageDeleteClick(this));
            findViewById(R.id.DeleteButton).setOnLongClickListener(new ManageDeleteLongClick(this));

            findViewById(R.id.ManageRenameButton).setOnClickListener(new ManageRenameClick(this));
            findViewById(R.id.ManageRenameButton).setOnLongClickListener(new ManageRenameLongClick(this));

            findViewById(R.id.ManageMoveBack).setOnClickListener(new ManageMoveRightClick(this));
            findViewById(R.id.ManageMoveBack).setOnLongClickListener(new ManageMoveRightLongClick(this));

            findViewById(R.id.ManageMoveForward).setOnClickListener(new ManageMoveLeftClick(this));
            findViewById(R.id.ManageMoveForward).setOnLongClickListener(new ManageMoveLeftLongClick(this));

            findViewById(R.id.ManageMoveDown).setOnClickListener(new ManageNextRowClick(this));
            findViewById(R.id.ManageMoveDown).setOnLongClickListener(new ManageNextRowLongClick(this));

            findViewById(R.id.ManageAdvancedButton).setOnClickListener(new ManageBlockClick(this));
            findViewById(R.id.ManageAdvancedButton).setOnLongClickListener(new ManageBlockLongClick(this));
        
            // Shares the project list rather than copying it.
            samples = Komponist.projectSongs;

            updateLayout();

            // Starting count, so patterns existing on entry are not reported as unlocked.
            samplesSeen = melodyPatterns[0].size();

            // Set touch detector:
            findViewById(R.id.ManageWindow)
                    .setOnTouchListener(new ManageNavigationSwipeListener(this, this));

            // One-time help shown on first run; clearing soundEnabled keeps it from showing again
            // on a later create while the flag stays false.
            if (Komponist.firstRun && Komponist.soundEnabled) {
                // Show sample help!

                if (Komponist.getStringById(R.string.language).equals("de")) PopupDialog.showHtmlPopup(this, R.id.ManageWindow,
                        "<b>" + Komponist.getStringById(R.string.ManageSamples) + "</b> \n  Dein Song wird aus sogenannten 'Samples' bestehen. Dies ist der Ort, wo du sie verwalten kannst. Nimm wenigstens 4 Samples auf, um gute Resultate zu erzielen! Einige Songpatterns benötigen mehrt als 10 verschiedene Samples, also sei kreativ! Du kannst jederzeit Samples löschen, wenn du der Meinung bist, dass sie nicht passen.",
                        "Alles klar.");
                else PopupDialog.showHtmlPopup(this, R.id.ManageWindow,
                        "<b>" +Komponist.getStringById(R.string.ManageSamples) + "</b> \n  Your song will be made out of so called 'samples'. This is the place where you can manage them. Record at least 4 samples to be in a good shape! Some patterns will require you to record more than 10 different samples, so be creative! You can delete any sample later if you think they don't fit to your song.",
                        "Got it.");
                Komponist.soundEnabled = false;
            }
            // The headline typeface is set after applyTypeface so the bold alternate font is not
            // overwritten.
            Komponist.applyTypeface((ViewGroup) findViewById(R.id.ManageWindow));
            ((TextView) findViewById(R.id.ManageSamplesHeadline)).setTypeface(Komponist.typefaceAlt, Typeface.BOLD);

            for (int i=0;i<10;i++) {
                melodyPatterns[i] = new ArrayList<MelodyEntry>();
                chorusPatterns[i] = new ArrayList<MelodyEntry>();
                soloPatterns[i] = new ArrayList<MelodyEntry>();
            }

        } catch (OutOfMemoryError ooM) {
            Komponist.outOfMemory = true;
            AppUtils.finishActivity(this);
        }
    }

	/**
	 * Stops playback and preview when the screen leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
        if (Komponist.currentSong != null ) Komponist.currentSong.stop();
        if (previewPlayer != null ) previewPlayer.stop();

	}

    /**
     * Stops any earlier preview, then plays the slot tied to the tapped label; any id not listed
     * falls to solo part 2.
     */
    public void onPreview(View v) {
        if (previewPlayer != null ) previewPlayer.stop();

        if (v.getId()==R.id.MelodyNumber1) {
            previewPlayer = Sample.fromMelody(Komponist.melodySlots[0]);
            AppUtils.logDebug("Preview Melody!");
        } else if (v.getId()==R.id.MelodyNumber2) {
            previewPlayer = Sample.fromMelody(Komponist.melodySlots[1]);
            AppUtils.logDebug("Preview Melody!");
        } else if (v.getId()==R.id.ChorusNumber1) {
            AppUtils.logDebug("Preview Chorus!");
            previewPlayer = Sample.fromMelody(Komponist.chorusSlots[0]);
        } else if (v.getId()==R.id.ChorusNumber2) {
            AppUtils.logDebug("Preview Chorus!");
            previewPlayer = Sample.fromMelody(Komponist.chorusSlots[1]);
        } else if (v.getId()==R.id.SoloNumber1) {
            AppUtils.logDebug("Preview Solo!");
            previewPlayer = Sample.fromMelody(Komponist.soloSlots[0]);
        } else {
            AppUtils.logDebug("Preview Rest!");
            previewPlayer = Sample.fromMelody(Komponist.soloSlots[1]);
        }

        // Plays with false, unlike sample playback, which uses true.
        previewPlayer.play(false);
    }

    
	/**
	 * Refreshes first so melodyPatterns reflects recordings made in other screens, then drops the
	 * selection (playback was stopped in onPause). With samplesSeen 3 and 5 candidates now, the
	 * popup reports 2 unlocked patterns.
	 */
	@Override
	public void onResume() {
		super.onResume();
        updateLayout();
        if (Komponist.currentSong != null) {
            Komponist.currentSong = null;
            pauseButton.setVisibility(View.GONE);
            findViewById(R.id.RecordSolo).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordChorus).setVisibility(View.VISIBLE);
            findViewById(R.id.RecordVerse).setVisibility(View.VISIBLE);
            findViewById(R.id.MoreButtons).setVisibility(View.GONE);
        }
        // Check if some patterns unlocked:
        int newPatterns = melodyPatterns[0].size() - samplesSeen;

        if (newPatterns > 0) {
            if (newPatterns==1) {
                PopupDialog.showHtmlPopup(this, R.id.ManageWindow, Komponist.getStringById(R.string.ManageUnlocked1Pattern), Komponist.getStringById(R.string.Yay));
            } else
                PopupDialog.showHtmlPopup(this, R.id.ManageWindow, Komponist.getStringById(R.string.ManageUnlockedPart1) + " " + newPatterns + " " + Komponist.getStringById(R.string.ManageUnlockedPart2), "Yay!");

        }
        // Reset so the same unlock is reported only once.
        samplesSeen = melodyPatterns[0].size();

        // Shows the out-of-memory notice when Komponist has the flag set.
        Komponist.showOutOfMemory(this, R.id.ManageWindow);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
