package org.obvibex.komponist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.AppUtils;

/**
 * Writes Komponist.song as sheet music into a folder: pages <title slug>1.png,
 * <title slug>2.png, ... (the names SheetExportRunnable deletes before an export). Each page holds
 * STAVES treble staves of BARS bars of 4 beats; the first page carries the title and the author.
 * The recorded notes (toneIndex 1, instrument not 0) are drawn as note heads, placed by pitch
 * (pitch 1 = C, the C on the ledger line below the staff) and by start time within their bar.
 */
public class SheetExporter {
    static final int WIDTH = 1240, HEIGHT = 1754, MARGIN = 100, TOP = 360, STAFF_DISTANCE = 170;
    /** Distance between two staff lines; a staff step (line to space) is half of it. */
    static final int LINE = 16;
    static final int BARS = 4, STAVES = 8;
    /** Staff step of each half step from C (C=0, D=1, ... B=6); black keys get a sharp. */
    static final int[] STEPS = {0, 0, 1, 1, 2, 3, 3, 4, 4, 5, 5, 6};

    /**
     * Constructed with the activity and the target folder for sheet images.
     */
    SheetExporter(Activity activity, String folder) throws IOException {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + folder);
        Sample song = Komponist.song;
        float beat = 60000f / song.tempo;
        // song.bars counts beats; a bar has 4 of them.
        int bars = Math.max(1, (int) Math.ceil(song.bars / 4));
        int barWidth = (WIDTH - 2 * MARGIN) / BARS;
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        ink.setStrokeWidth(2);

        for (int page = 0; page * BARS * STAVES < bars; page++) {
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            if (page == 0) {
                ink.setTextAlign(Paint.Align.CENTER);
                ink.setTypeface(Komponist.typefaceScript);
                ink.setTextSize(90);
                canvas.drawText(Komponist.projectTitle, WIDTH / 2, 160, ink);
                ink.setTextAlign(Paint.Align.RIGHT);
                ink.setTypeface(Komponist.typefaceMain);
                ink.setTextSize(36);
                canvas.drawText("© " + Komponist.author, WIDTH - MARGIN, 240, ink);
            }
            // Staves: five lines each, a bar line every 4 beats.
            for (int staff = 0; staff < STAVES && (page * STAVES + staff) * BARS < bars; staff++) {
                int top = TOP + staff * STAFF_DISTANCE;
                int count = Math.min(BARS, bars - (page * STAVES + staff) * BARS);
                for (int line = 0; line < 5; line++)
                    canvas.drawLine(MARGIN, top + line * LINE, MARGIN + count * barWidth, top + line * LINE, ink);
                for (int bar = 0; bar <= count; bar++)
                    canvas.drawLine(MARGIN + bar * barWidth, top, MARGIN + bar * barWidth, top + 4 * LINE, ink);
            }
            // The melody: the notes whose bar lies on this page.
            ink.setTextAlign(Paint.Align.CENTER);
            for (Object o : song.notes) {
                Tune tune = (Tune) o;
                if (tune.toneIndex != 1 || tune.instrument == 0) continue;
                float beats = tune.startTime / beat;
                int bar = Math.min(bars - 1, (int) (beats / 4));
                if (bar / (BARS * STAVES) != page) continue;
                int staffBottom = TOP + (bar / BARS % STAVES) * STAFF_DISTANCE + 4 * LINE;
                float x = MARGIN + (bar % BARS) * barWidth + barWidth * (beats - bar * 4 + 0.5f) / 4;
                int half = AppUtils.positiveMod(tune.pitch - 1, 12);
                // Staff steps above the bottom line (E), which is step 2 above pitch 1.
                int step = (tune.pitch - 1 - half) / 12 * 7 + STEPS[half];
                float y = staffBottom - (step - 2) * LINE / 2f;
                for (int ledger = 0; ledger >= step; ledger -= 2)
                    canvas.drawLine(x - LINE, staffBottom + (2 - ledger) * LINE / 2f, x + LINE, staffBottom + (2 - ledger) * LINE / 2f, ink);
                for (int ledger = 12; ledger <= step; ledger += 2)
                    canvas.drawLine(x - LINE, staffBottom - (ledger - 2) * LINE / 2f, x + LINE, staffBottom - (ledger - 2) * LINE / 2f, ink);
                canvas.drawOval(new RectF(x - LINE * 0.65f, y - LINE / 2f, x + LINE * 0.65f, y + LINE / 2f), ink);
                canvas.drawLine(x + LINE * 0.6f, y, x + LINE * 0.6f, y - 3.5f * LINE, ink);
                if (STEPS[half] == STEPS[(half + 11) % 12]) canvas.drawText("#", x - 1.6f * LINE, y + LINE / 2f, ink);
            }
            FileOutputStream out = new FileOutputStream(new File(dir, Komponist.getTitleSlug() + (page + 1) + ".png"));
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                    throw new IOException("Cannot write page " + (page + 1));
            } finally {
                out.close();
            }
            bitmap.recycle();
        }
    }
}
