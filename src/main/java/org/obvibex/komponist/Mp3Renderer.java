package org.obvibex.komponist;

import android.app.Activity;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.MPGLib;
import org.obvibex.komponistfree.R;

/**
 * Renders a Sample into an MP3 file. Holds lastMessage and dialogShown as static state shared
 * across activities.
 */
public class Mp3Renderer {

	static String lastMessage = "";
	static boolean dialogShown = false;

	private static final int RATE = 22050;

	/**
	 * Renders the sample as a mono MP3 into the file out on a background thread, with a popup on
	 * popupParentId meanwhile. lastMessage is then "" or the error's message, the popup is removed (not
	 * every caller dismisses it) and runnable runs on the UI thread.
	 */
	public static void render(final Activity activity, final Integer popupParentId, final Sample in, final String out, final Runnable runnable) {
		dialogShown = true;
		PopupDialog.showHtmlPopup(activity, popupParentId, "MP3 ...", "OK");
		new Thread() {
			public void run() {
				try {
					FileOutputStream file = new FileOutputStream(out);
					try {
						file.write(encode(mix(activity, in)));
					} finally {
						file.close();
					}
					lastMessage = "";
				} catch (Throwable t) {
					lastMessage = "" + t.getLocalizedMessage();
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialogShown = false;
						PopupDialog.dismiss(activity);
						runnable.run();
					}
				});
			}
		}.start();
	}

	/**
	 * Mixes every tune at its start time into 16-bit samples (shifted up by 16 bits for the
	 * encoder) as long as the sample.
	 */
	private static int[] mix(Activity activity, Sample in) throws IOException {
		int[] mix = new int[(int) (in.duration() * RATE / 1000)];
		HashMap<Integer, Pair<short[], Integer>> sounds = new HashMap<Integer, Pair<short[], Integer>>();
		for (Object o : in.notes) {
			Tune tune = (Tune) o;
			// As Tune.play: instrument 0 is the metronome at full volume and normal rate.
			int res = R.raw.metronom;
			float rate = 1, volume = 1;
			if (tune.instrument != 0) {
				Pair resolved = tune.resolvePitch();
				res = Sample.instruments[tune.instrument].resourceIds[(Integer) resolved.first];
				rate = (Float) resolved.second;
				volume = tune.volume;
			}
			if (res == 0) continue;
			Pair<short[], Integer> sound = sounds.get(res);
			if (sound == null) {
				sound = readWav(activity, res);
				sounds.put(res, sound);
			}
			short[] s = sound.first;
			double step = rate * sound.second / RATE;
			int start = (int) (tune.startTime * RATE / 1000);
			for (int i = Math.max(0, start); i < mix.length; i++) {
				double pos = (i - start) * step;
				int k = (int) pos;
				if (k + 1 >= s.length) break;
				mix[i] += (int) (volume * (s[k] + (pos - k) * (s[k + 1] - s[k])));
			}
		}
		for (int i = 0; i < mix.length; i++) mix[i] = Math.max(-32768, Math.min(32767, mix[i])) << 16;
		return mix;
	}

	/**
	 * Reads a PCM WAV resource as its first channel's 16-bit samples and its sample rate.
	 */
	private static Pair<short[], Integer> readWav(Activity activity, int res) throws IOException {
		InputStream stream = activity.getResources().openRawResource(res);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = stream.read(buf)) > 0; ) bytes.write(buf, 0, n);
		stream.close();
		byte[] data = bytes.toByteArray();
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		if (!new String(data, 0, 4, "US-ASCII").equals("RIFF") || !new String(data, 8, 4, "US-ASCII").equals("WAVE"))
			throw new IOException("No WAV file: " + res);
		int channels = 1, rate = 0, bits = 0;
		for (int pos = 12; pos + 8 <= data.length; ) {
			String id = new String(data, pos, 4, "US-ASCII");
			int size = b.getInt(pos + 4);
			pos += 8;
			if (id.equals("fmt ")) {
				if (b.getShort(pos) != 1) throw new IOException("No PCM WAV file: " + res);
				channels = b.getShort(pos + 2);
				rate = b.getInt(pos + 4);
				bits = b.getShort(pos + 14);
			} else if (id.equals("data")) {
				int width = channels * bits / 8, n = Math.min(size, data.length - pos) / width;
				short[] s = new short[n];
				// 8-bit samples are unsigned; wider ones keep their two highest bytes.
				for (int i = 0; i < n; i++)
					s[i] = bits == 8 ? (short) ((data[pos + i * width] & 0xff) - 128 << 8) : b.getShort(pos + i * width + bits / 8 - 2);
				return new Pair<short[], Integer>(s, rate);
			}
			pos += size + (size & 1);
		}
		throw new IOException("No sound data in WAV file: " + res);
	}

	/**
	 * The pure-Java LAME port jump3r stands in for the native "mp3lame" library that
	 * Komponist.initFonts loads only in the Pro build.
	 */
	private static byte[] encode(int[] pcm) {
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		id3.setModules(bs, ver);

		LameGlobalFlags gf = lame.lame_init();
		gf.num_channels = 1;
		gf.in_samplerate = RATE;
		gf.mode = MPEGMode.MONO;
		gf.brate = 64;
		gf.write_id3tag_automatic = false;
		// The Xing/Info frame would stay empty: it is only filled in by seeking back in the file.
		gf.bWriteVbrTag = false;
		if (lame.lame_init_params(gf) < 0) throw new IllegalStateException("MP3 encoder settings refused");
		byte[] buf = new byte[pcm.length * 5 / 4 + 14400];
		int n = lame.lame_encode_buffer_int(gf, pcm, pcm, pcm.length, buf, 0, buf.length);
		if (n < 0) throw new IllegalStateException("MP3 encoder error " + n);
		n += lame.lame_encode_flush(gf, buf, n, buf.length - n);
		lame.lame_close(gf);
		return Arrays.copyOf(buf, n);
	}
}
