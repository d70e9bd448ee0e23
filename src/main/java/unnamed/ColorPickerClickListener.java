/*
 * Handles the clicks of a color picker screen, chosen by the index given at construction. Indices
 * 0 to 6 and the default select one of eight palette cells, mark it focused and load its stored
 * color into the activity's HSV state. Indices 7 to 12 nudge hue, saturation or brightness by a
 * fixed step from the current seek bar position and apply the result, and 13 opens a dialog for
 * typing a color code. All state lives on the ColorPickerMarkActivity, which this listener reads
 * and writes directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;

import com.torletia.simplemoonphasecalendar.ColorPickerMarkActivity;
import com.torletia.simplemoonphasecalendar.R;

public final class ColorPickerClickListener implements View.OnClickListener {

	/**
	 * Index n from 0 to 6 selects cell n + 2 and colors[n + 1]; any value outside 0 to 13 selects
	 * cell 1 and colors[0].
	 */
	public final byte index;
	public final ColorPickerMarkActivity activity;

	public ColorPickerClickListener(ColorPickerMarkActivity activity, byte index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public final void onClick(android.view.View view) {
		switch (index) {
			case 0:
				activity.selectedCell = 2;
				activity.buildCellDrawables();
				// The focus background is set after buildCellDrawables, so whatever background
				// that call gives this button is replaced.
				activity.cellButton2.setBackgroundResource(R.drawable.colorpalette_cell_focus);
				activity.loadHsv(activity.colors[1]);
				activity.applyColor(activity.colors[1]);
				return;
			case 1:
				activity.selectedCell = 3;
				activity.buildCellDrawables();
				activity.cellButton3.setBackgroundResource(R.drawable.colorpalette_cell_focus);
				activity.loadHsv(activity.colors[2]);
				activity.applyColor(activity.colors[2]);
				return;
			case 2:
				activity.selectedCell = 4;
				activity.buildCellDrawables();
				activity.cellButton4.setBackgroundResource(R.drawable.colorpalette_cell_focus);
				activity.loadHsv(activity.colors[3]);
				activity.applyColor(activity.colors[3]);
				return;
			case 3:
				activity.selectedCell = 5;
				activity.buildCellDrawables();
				activity.cellButton5.setBackgroundResource(R.drawable.colorpalette_cell_focus);
				activity.loadHsv(activity.colors[4]);
				activity.applyColor(activity.colors[4]);
				return;
			case 4:
				activity.selectedCell = 6;
				activity.buildCellDrawables();
				activity.cellButton6.setBackgroundResource(R.drawable.colorpalette_cell_focus);
				activity.loadHsv(activity.colors[5]);
				activity.applyColor(activity.colors[5]);
				return;
			case 5:
				activity.selectedCell = 7;
				activity.buildCellDrawables();
				activity.cellButton7.setBackgroundResource(R.drawable.colorpalette_cell_focus);
				activity.loadHsv(activity.colors[6]);
				activity.applyColor(activity.colors[6]);
				return;
			case 6:
				activity.selectedCell = 8;
				activity.buildCellDrawables();
				activity.cellButton8.setBackgroundResource(R.drawable.colorpalette_cell_focus);
				activity.loadHsv(activity.colors[7]);
				activity.applyColor(activity.colors[7]);
				return;
			case 7: {
				// The step starts from the seek bar position, not from hsv[0], and the new hue is
				// written back into activity.hsv so later changes build on it; progress 10 gives
				// hue 7, and any progress of 3 or less gives 0.
				int progress = activity.hueSeekBar.getProgress();
				float[] hsv = activity.hsv;
				if (progress > 3) {
					hsv[0] = (float) (progress - 3);
				} else {
					hsv[0] = 0;
				}
				activity.applyColor(Color.HSVToColor(new float[]{hsv[0],
						hsv[1],
						hsv[2]}));
				return;
			}
			case 8: {
				int progress = activity.hueSeekBar.getProgress();
				float[] hsv = activity.hsv;
				// Progress 100 gives hue 103; 357 reaches 360 by the step, and from 358 on the hue
				// is pinned to 360.
				if (progress < 358) {
					hsv[0] = (float) (progress + 3);
				} else {
					hsv[0] = 360;
				}
				activity.applyColor(Color.HSVToColor(new float[]{hsv[0],
						hsv[1],
						hsv[2]}));
				return;
			}
			case 9: {
				int progress = activity.saturationSeekBar.getProgress();
				float[] hsv = activity.hsv;
				if (progress > 2) {
					// Seek bar progress is a percentage while HSV saturation runs from 0 to 1, so
					// progress 50 becomes 0.48; at 2 or below it is 0.
					hsv[1] = (float) (progress - 2) / 100.0f;
				} else {
					hsv[1] = 0;
				}
				activity.applyColor(Color.HSVToColor(new float[]{hsv[0],
						hsv[1],
						hsv[2]}));
				return;
			}
			case 10: {
				int progress = activity.saturationSeekBar.getProgress();
				float[] hsv = activity.hsv;
				if (progress < 98) {
					// Progress 50 becomes 0.52; at 98 or above the value is pinned to 1.0.
					hsv[1] = (float) (progress + 2) / 100.0f;
				} else {
					hsv[1] = 1.0f;
				}
				activity.applyColor(Color.HSVToColor(new float[]{hsv[0],
						hsv[1],
						hsv[2]}));
				return;
			}
			case 11: {
				int progress = activity.brightnessSeekBar.getProgress();
				float[] hsv = activity.hsv;
				if (progress > 2) {
					// Brightness uses the same 2-percent step as saturation: progress 40 gives
					// 0.38, and 2 or below gives 0.
					hsv[2] = (float) (progress - 2) / 100.0f;
				} else {
					hsv[2] = 0;
				}
				activity.applyColor(Color.HSVToColor(new float[]{hsv[0],
						hsv[1],
						hsv[2]}));
				return;
			}
			case 12: {
				int progress = activity.brightnessSeekBar.getProgress();
				float[] hsv = activity.hsv;
				if (progress < 98) {
					hsv[2] = (float) (progress + 2) / 100.0f;
				} else {
					hsv[2] = 1.0f;
				}
				activity.applyColor(Color.HSVToColor(new float[]{hsv[0],
						hsv[1],
						hsv[2]}));
				return;
			}
			case 13:
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PreSetDialog);
				builder.setTitle(activity.getString(R.string.input_colorcode));
				View dialogView = View.inflate(activity, R.layout.customdialog_colorcode, null);
				builder.setView(dialogView);
				// The OK listener receives the inflated dialog view together with index 2, and the
				// cancel listener gets index 3.
				builder.setPositiveButton("OK", new DialogClickListener2(activity, dialogView, (byte) 2));
				builder.setNegativeButton(activity.getString(R.string.cancel), new DialogCancelListener((byte) 3));
				builder.show();
				return;
			default:
				activity.selectedCell = 1;
				activity.buildCellDrawables();
				activity.cellButton1.setBackgroundResource(R.drawable.colorpalette_cell_focus);
				activity.loadHsv(activity.colors[0]);
				activity.applyColor(activity.colors[0]);
		}
	}
}
