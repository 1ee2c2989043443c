/*
 * Builds an equalizer screen at run time from what the connected player service reports. Nothing
 * is built in onCreate beyond finding the container and the on/off checkbox. Once the service
 * connects, setupEqualizerFxAndUI asks it for the band count and the level range. For each band it
 * then adds a frequency label and a row holding a min label, a SeekBar and a max label. Moving a
 * bar sends that band's new level back to the service, and the checkbox toggles the effect there.
 */
package com.beltatix.music.amp;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AEquilizer extends ServiceConnector implements View.OnClickListener{

	private LinearLayout mLinearLayout;
	/**
	 * Guards against adding a second set of band rows if the service connects again.
	 */
	private boolean initiated = false;
	private CheckBox eqToggle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_equilizer);
		mLinearLayout = (LinearLayout) findViewById(R.id.main_equilizer);
		eqToggle = (CheckBox) findViewById(R.id.equilizer_toggle);
		eqToggle.setOnClickListener(this);
	}
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		super.onServiceConnected(className, service);
		try {
			if(!initiated)
				setupEqualizerFxAndUI();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	private void setupEqualizerFxAndUI()
			throws RemoteException {
				// Syncs the checkbox with the service's current state; later clicks only toggle
				// it, so this initial value has to be right.
				eqToggle.setChecked(playerInterface().eqEnabled());
				
				int bands = playerInterface().eqGetNumberOfBands();
				// seekbar range from min to max
				int minEQLevel = playerInterface().eqGetBandLevelRange()[0];
				// The bars count from zero, so every level is shifted by minEQLevel in both
				// directions.
				int maxEQLevel = playerInterface().eqGetBandLevelRange()[1];
				for (short band = 0; band < bands; band++) {
					TextView freqTextView = new TextView(this);
					freqTextView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
					// The service's center frequency is divided by 1000 with integer division
					// before " Hz" is appended.
					freqTextView.setText((playerInterface()
							.eqGetCenterFreq(band) / 1000)
							+ " Hz");
					mLinearLayout.addView(freqTextView);

					LinearLayout row = new LinearLayout(this);
					row.setOrientation(LinearLayout.HORIZONTAL);

					TextView minDbTextView = new TextView(this);
					minDbTextView
							.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					// Integer division drops any remainder, so a minEQLevel of -1550 shows as "-15
					// dB".
					minDbTextView.setText((minEQLevel / 100) + " dB");

					TextView maxDbTextView = new TextView(this);
					maxDbTextView
							.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					maxDbTextView.setText((maxEQLevel / 100) + " dB");

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.weight = 1;

					SeekBar bar = new SeekBar(this);
					bar.setLayoutParams(layoutParams);

					// With a range of -1500 to 1500, the bar runs from 0 to 3000, and a current
					// level of 0 shows as progress 1500.
					bar.setMax(maxEQLevel - minEQLevel);
					// Set before the listener is attached, so this initial position is not sent
					// back to the service as a change.
					bar.setProgress(playerInterface().eqGetBandLevel(band) - minEQLevel);

					// The listener needs a final copy of the loop's band.
					final short band_ = band;

					bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							try {
								// Reverses the shift applied to the bar: a progress of 1500 with a
								// minEQLevel of -1500 sends level 0. The sum is cast to short for
								// the call.
								playerInterface().eqSetBandLevel(band_, (short) (minEQLevel + progress));
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});

					row.addView(minDbTextView);
					row.addView(bar);
					row.addView(maxDbTextView);

					mLinearLayout.addView(row);
					// Set inside the loop, so a service reporting zero bands leaves it false and
					// the setup runs again on the next connection.
					initiated = true;
				}
			}
	@Override
	public void onClick(View v) {
		try {
			// Flips the service's state rather than reading the checkbox, so the two agree only if
			// they agreed at setup.
			playerInterface().eqToggle();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
}
