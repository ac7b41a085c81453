/*
 * Lists every arrangement as a row of coloured section labels with its name and a radio button,
 * and lets the user choose one or toggle the intro, fadeout and transpose flags. The screen is
 * built in refresh, which onResume and each toggle call, and which reads shared static state:
 * Arrangement.arrangements, Arrangement.currentFlags and the slot arrays and selected arrangement
 * held in Komponist. Selecting stores the arrangement in Komponist.arrangement and leaves the
 * activity. Each toggle first records the selected row's index, changes the flags through
 * Arrangement.setFlags, then reselects by that index before redrawing.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.obvibex.komponistfree.R;

import app.util.AppUtils;

public class Arrange extends Activity {


	/**
	 * Collects the radio button of every row as addRow builds it.
	 */
	private ArrayList radioButtons = new ArrayList();

	private void refresh() {
		//Fill the variable part of the screen with content
		LinearLayout content;

		try {

			content = (LinearLayout) findViewById(R.id.ArrangeContent);
			// Clearing first makes refresh repeatable: each call, from onResume or a flag toggle,
			// rebuilds all rows from Arrangement.arrangements instead of appending a second copy.
			content.removeAllViews();

			for (Arrangement patternSet : (ArrayList<Arrangement>) Arrangement.arrangements) {
				addRow(content, patternSet);
			}
			// The check boxes are re-synced from Arrangement.currentFlags on each refresh, so they
			// show the flags as they stand after any toggle.
			CheckBox intro = (CheckBox) findViewById(R.id.Intro);
			intro.setChecked(Arrangement.currentFlags.intro);
			CheckBox fadeout = (CheckBox) findViewById(R.id.Fadeout);
			fadeout.setChecked(Arrangement.currentFlags.fadeout);
			CheckBox transpose = (CheckBox) findViewById(R.id.Transpose);
			transpose.setChecked(Arrangement.currentFlags.transpose);

		} catch (OutOfMemoryError thrown) {
			//Out of memory: leave the activity.
			Komponist.outOfMemory = true;
			AppUtils.finishActivity(this);
		}
	}

	void selectArrangement(View view, Arrangement arrangement) {

		// Stores the choice in the shared Komponist.arrangement field, which addRow compares
		// against by identity to check a row, then leaves the screen; the view argument is not
		// used.
		Komponist.arrangement = arrangement;
		AppUtils.finishActivity(this);
	}


	/**
	 * Adds a label for each section of the arrangement to the given row
	 *
	 * @param sectionTable the row to add the labels to
	 * @param arrangement  the arrangement whose sections are added
	 */
	public static void fillSections(LinearLayout sectionTable, Arrangement arrangement) {
		TextView label;

		sectionTable.removeAllViews();
		for (int cell = 0; cell < arrangement.parts.size(); ++cell) {
			label = new TextView(sectionTable.getContext());
			label.setSingleLine(true);
			label.setTextColor(Color.rgb(235, 235, 235));
			label.setPadding(Komponist.scaleDp(5), 0, 0, 0);
			label.setTypeface(Komponist.typefaceMain);
			// lightnessFactor scales each RGB channel of the section colour, and partTotalLength
			// becomes the label's layout weight; both start fresh for every cell.
			float lightnessFactor = 1;
			float partTotalLength = 0;

			// Brighten the last two sections when transposing, darken the last one when fading out
			if ((cell + 1) == arrangement.parts.size() || (cell + 2) == arrangement.parts.size()) {
				if (Arrangement.currentFlags.transpose)
					lightnessFactor = 1.3f;
			}
			if ((cell + 1) == arrangement.parts.size()) {
				if (Arrangement.currentFlags.fadeout)
					lightnessFactor = 0.8f;
			}

			if (arrangement.parts.get(cell) == PartType.CHORUS) {
				// Alpha is kept and each channel is scaled then capped at 255; for example a red
				// of 200 times 1.3 gives 260, stored as 255.
				label.setBackgroundColor(Color.argb(Color.alpha(ContextCompat.getColor(sectionTable.getContext(), R.color.Chorus))
						, Math.min(255, (int) (Color.red(ContextCompat.getColor(sectionTable.getContext(), R.color.Chorus)) * lightnessFactor))
						, Math.min(255, (int) (Color.green(ContextCompat.getColor(sectionTable.getContext(), R.color.Chorus)) * lightnessFactor))
						, Math.min(255, (int) (Color.blue(ContextCompat.getColor(sectionTable.getContext(), R.color.Chorus)) * lightnessFactor))
				));
				// The weight is the sum of totalLength over both chorus slots, skipping null ones;
				// with both slots null it stays 0.
				for (int slot = 0; slot < 2; ++slot) {
					if (Komponist.chorusSlots[slot] != null) {
						partTotalLength = partTotalLength + (float) Komponist.chorusSlots[slot].totalLength;
					}
				}
				label.setText(R.string.chorus);

			}
			if (arrangement.parts.get(cell) == PartType.SOLO) {
				label.setBackgroundColor(Color.argb(Color.alpha(ContextCompat.getColor(sectionTable.getContext(), R.color.Solo))
						, Math.min(255, (int) (Color.red(ContextCompat.getColor(sectionTable.getContext(), R.color.Solo)) * lightnessFactor))
						, Math.min(255, (int) (Color.green(ContextCompat.getColor(sectionTable.getContext(), R.color.Solo)) * lightnessFactor))
						, Math.min(255, (int) (Color.blue(ContextCompat.getColor(sectionTable.getContext(), R.color.Solo)) * lightnessFactor))
				));
				partTotalLength = 0;
				for (int slot = 0; slot < 2; ++slot) {
					if (Komponist.soloSlots[slot] != null) {
						partTotalLength = partTotalLength + (float) Komponist.soloSlots[slot].totalLength;
					}
				}
				label.setText(R.string.solo);
			}
			if (arrangement.parts.get(cell) == PartType.MELODY) {
				label.setBackgroundColor(Color.argb(Color.alpha(ContextCompat.getColor(sectionTable.getContext(), R.color.Melody))
						, Math.min(255, (int) (Color.red(ContextCompat.getColor(sectionTable.getContext(), R.color.Melody)) * lightnessFactor))
						, Math.min(255, (int) (Color.green(ContextCompat.getColor(sectionTable.getContext(), R.color.Melody)) * lightnessFactor))
						, Math.min(255, (int) (Color.blue(ContextCompat.getColor(sectionTable.getContext(), R.color.Melody)) * lightnessFactor))
				));
				partTotalLength = 0;
				for (int slot = 0; slot < 2; ++slot) {
					if (Komponist.melodySlots[slot] != null) {
						partTotalLength = partTotalLength + (float) Komponist.melodySlots[slot].totalLength;
					}
				}
				label.setText(R.string.verse);
			}

			if (arrangement.parts.get(cell) == PartType.INTRO) {
				label.setBackgroundColor(Color.argb(Color.alpha(ContextCompat.getColor(sectionTable.getContext(), R.color.Intro))

						, Math.min(255, (int) (Color.red(ContextCompat.getColor(sectionTable.getContext(), R.color.Intro)) * lightnessFactor))
						, Math.min(255, (int) (Color.green(ContextCompat.getColor(sectionTable.getContext(), R.color.Intro)) * lightnessFactor))
						, Math.min(255, (int) (Color.blue(ContextCompat.getColor(sectionTable.getContext(), R.color.Intro)) * lightnessFactor))
				));

				// The intro gets a fixed weight of 16 instead of a length summed from slots.
				partTotalLength = 16;
				label.setText(R.string.intro);
			}


			// The label's width is weighted by the total length of its section
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, partTotalLength);
			// A label whose part matched none of the types above, or whose slots are all null,
			// keeps weight 0 and with its zero width gets no share of the row; only weighted
			// labels get margins.
			if (partTotalLength > 0) {
				//Add a thin margin between labels.
				params.setMargins(Komponist.scaleDp(1.5f), Komponist.scaleDp(1.5f), Komponist.scaleDp(1.5f), Komponist.scaleDp(1.5f));
			}


			label.setLayoutParams(params);

			//If the label has too many characters for the space it has available, it will remove them and add a ... symbol
			label.setEllipsize(TextUtils.TruncateAt.END);

			sectionTable.addView(label);
		}
	}

	/**
	 * dynamically add a row with required sections
	 *
	 * @param content
	 * @param patternSet
	 */
	void addRow(LinearLayout content, Arrangement patternSet) {

		// Each row is a horizontal strip holding the section labels first, then the name, then the
		// radio button.
		LinearLayout tableLayout = new LinearLayout(this);
		tableLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		tableLayout.setLayoutParams(lp);
		fillSections(tableLayout, patternSet);

		TextView textView = new TextView(this);
		textView.setSingleLine(true);
		textView.setText(patternSet.name);

		// 80 sp is converted to pixels with the display metrics, so the name column keeps a
		// minimum width that follows the font scale.
		int stringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 80, getResources().getDisplayMetrics());
		textView.setMinWidth(stringWidth);
		textView.setGravity(Gravity.RIGHT);
		textView.setTextColor(Color.rgb(235, 235, 235));

		textView.setTypeface(Komponist.typefaceMain);

		tableLayout.addView(textView);


		// The buttons are not in a RadioGroup, so the checked state is set here from
		// Komponist.arrangement, compared by identity.
		RadioButton radioButton = new RadioButton(this);
		radioButtons.add(radioButton);
		if (patternSet == Komponist.arrangement) {
			radioButton.setChecked(true);
		} else {
			radioButton.setChecked(false);
		}


		// The listener is given this activity and the row's own arrangement, so each button knows
		// which arrangement it stands for.
		radioButton.setOnClickListener(new ArrangeItemClickListener(this, patternSet));
		tableLayout.addView(radioButton);


		content.addView(tableLayout);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arrange);
		// Only the static part of the layout gets the typeface here; the rows are built later by
		// refresh in onResume, which sets the typeface on each label itself.
		Komponist.applyTypeface((ViewGroup) findViewById(R.id.ArrangeWindow));

	}

	public void onIntroButton(View menuButton) {
		// The selection's index is found before the flags change; with no match it stays 0, so the
		// first arrangement becomes selected, and with several matches the last one wins.
		int currentPos = 0;
		for (int i = 0; i < Arrangement.arrangements.size(); i++) {
			if (Komponist.arrangement == Arrangement.arrangements.get(i)) {
				currentPos = i;
			}
		}
		// A new flags object, so setFlags sees the intro change and shifts the track settings.
		ArrangementFlags flags = new ArrangementFlags();
		flags.fadeout = Arrangement.currentFlags.fadeout;
		flags.transpose = Arrangement.currentFlags.transpose;
		flags.intro = !Arrangement.currentFlags.intro;
		Arrangement.setFlags(flags);
		// The selection is restored by position from the list as it stands after setFlags, so it
		// follows the index rather than the previous object.
		Komponist.arrangement = (Arrangement) Arrangement.arrangements.get(currentPos);
		refresh();
	}

	public void onFadeoutButton(View menuButton) {
		int currentPos = 0;
		for (int i = 0; i < Arrangement.arrangements.size(); i++) {
			if (Komponist.arrangement == Arrangement.arrangements.get(i)) {
				currentPos = i;
			}
		}
		// Unlike onIntroButton, the shared flags object is flipped in place and passed back to
		// setFlags.
		Arrangement.currentFlags.fadeout = !Arrangement.currentFlags.fadeout;
		//Write patternSets
		Arrangement.setFlags(Arrangement.currentFlags);
		Komponist.arrangement = (Arrangement) Arrangement.arrangements.get(currentPos);
		refresh();
	}

	public void onTransposeButton(View menuButton) {
		int currentPos = 0;
		for (int i = 0; i < Arrangement.arrangements.size(); i++) {
			if (Komponist.arrangement == Arrangement.arrangements.get(i)) {
				currentPos = i;
			}
		}
		// Same in-place flip as onFadeoutButton, for transpose; the redraw then brightens the last
		// two sections or not.
		Arrangement.currentFlags.transpose = !Arrangement.currentFlags.transpose;
		//Write patternSets
		Arrangement.setFlags(Arrangement.currentFlags);
		Komponist.arrangement = (Arrangement) Arrangement.arrangements.get(currentPos);
		refresh();

	}

	@Override
	protected void onResume() {
		super.onResume();

		AppUtils.logDebug("Resume!");
		// Rebuilding on every resume makes the rows, checked button and check boxes match the
		// current static state each time the screen comes back.
		refresh();
	}
}
