package com.beltatix.host;

import android.media.audiofx.Equalizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * Stand-in for the phone's five-band equalizer, on top of Robolectric's shadow (registered for
 * every run in robolectric.properties): Robolectric answers only the band and preset counts, so
 * until a band's level is set this answers as a phone does: level 0 mB in a range of
 * -1500..1500 mB, and each band's centre frequency in milliHertz.
 */
@Implements(Equalizer.class)
public class PhoneEqualizer extends ShadowEqualizer {

	private static final int[] CENTRE_HZ = {60, 230, 910, 3600, 14000};

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
		ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		switch (param.remaining() < 4 ? -1 : param.getInt()) {
			case Equalizer.PARAM_LEVEL_RANGE:
				value.putShort((short) -1500).putShort((short) 1500);
				break;
			case Equalizer.PARAM_BAND_LEVEL:
				value.putShort((short) 0);
				break;
			case Equalizer.PARAM_CENTER_FREQ:
				value.putInt(CENTRE_HZ[param.getInt()] * 1000);
				break;
			default:
				return super.getDefaultParameter(parameter);
		}
		value.flip();
		return Optional.of(value);
	}
}
