import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Build step (not part of the MIDlet): writes the game's resources from the readable sources in
 * src/main/res, and the JAD beside the MIDlet JAR.
 *
 * <pre>
 * java src/build/Resources.java resources SRC OUT   tables, text pools, placeholder art, sounds, level packs
 * java src/build/Resources.java jad JAR NAME VENDOR VERSION
 * </pre>
 *
 * Sources:
 * <ul>
 * <li>texts/LANG.txt: one line per text, "id=text"; other lines are ignored. The pool holds ids
 * 0..max; a language without its file gets the English pool.</li>
 * <li>art/*.txt: one placeholder a line, "name width height RRGGBB [alpha]" (one flat colour; .jpg
 * names make a JPEG), or "name" alone for a silent sound (.mid, .wav). '#' starts a comment.</li>
 * <li>levels/lvlN.txt: the entries of /lvlN.pak in order: "image width height RRGGBB", "words M"
 * (the level words of level M: its line "M: ..." in levels/words.txt followed by the numbers of
 * waves/M.txt), "raw b b b b" (bytes as they are) and "objects" (the count byte of the image lines
 * that follow).</li>
 * </ul>
 */
public class Resources
{
	static final String[] LANGUAGES = { "en", "fr", "ge", "it", "sp" };

	public static void main(String[] args) throws IOException
	{
		if (args[0].equals("jad"))
		{
			writeJad(new File(args[1]), args[2], args[3], args[4]);
			return;
		}
		File src = new File(args[1]);
		File out = new File(args[2]);
		out.mkdirs();
		writeTables(out);
		for (String language : LANGUAGES)
		{
			File texts = new File(src, "texts/" + language + ".txt");
			if (!texts.exists())
			{
				texts = new File(src, "texts/en.txt");
			}
			Files.write(new File(out, "Texts." + language).toPath(), textPool(texts));
		}
		File[] art = new File(src, "art").listFiles();
		for (File list : art)
		{
			for (String[] line : lines(list))
			{
				Files.write(new File(out, line[0]).toPath(), line.length == 1 ? sound(line[0]) : image(line, 1, line[0].endsWith(".jpg")));
			}
		}
		for (File level : new File(src, "levels").listFiles())
		{
			if (level.getName().startsWith("lvl"))
			{
				Files.write(new File(out, level.getName().replace(".txt", ".pak")).toPath(), pack(src, level));
			}
		}
	}

	/** Non-empty lines split on white space, without '#' comments. */
	static List<String[]> lines(File file) throws IOException
	{
		List<String[]> result = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			int comment = line.indexOf('#');
			if (comment >= 0)
			{
				line = line.substring(0, comment);
			}
			line = line.trim();
			if (!line.isEmpty())
			{
				result.add(line.split("\\s+"));
			}
		}
		return result;
	}

	/** /SinCos.bin: 256 signed bytes of sin * 127; /Ratan.bin: 1025 shorts of atan(k/1024) * 2048 / pi. */
	static void writeTables(File out) throws IOException
	{
		byte[] sincos = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			sincos[i] = (byte) Math.round(Math.sin(2 * Math.PI * i / 256) * 127);
		}
		Files.write(new File(out, "SinCos.bin").toPath(), sincos);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		for (int k = 0; k <= 1024; k++)
		{
			data.writeShort((int) Math.round(Math.atan(k / 1024.0) * 2048 / Math.PI));
		}
		Files.write(new File(out, "Ratan.bin").toPath(), bytes.toByteArray());
	}

	/** A 2-byte big-endian count, then that many writeUTF strings. */
	static byte[] textPool(File file) throws IOException
	{
		List<String> texts = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			int equal = line.indexOf('=');
			if (equal > 0 && line.substring(0, equal).matches("\\d+"))
			{
				int id = Integer.parseInt(line.substring(0, equal));
				while (texts.size() <= id)
				{
					texts.add("");
				}
				texts.set(id, line.substring(equal + 1));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		data.writeShort(texts.size());
		for (String text : texts)
		{
			data.writeUTF(text);
		}
		return bytes.toByteArray();
	}

	/** A flat image from "width height RRGGBB [alpha]" starting at line[from]. */
	static byte[] image(String[] line, int from, boolean jpeg) throws IOException
	{
		int width = Integer.parseInt(line[from]);
		int height = Integer.parseInt(line[from + 1]);
		int rgb = Integer.parseInt(line[from + 2], 16);
		int alpha = line.length > from + 3 ? Integer.parseInt(line[from + 3]) : 255;
		BufferedImage image = new BufferedImage(width, height, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		int argb = new Color(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, alpha).getRGB();
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				image.setRGB(x, y, argb);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, jpeg ? "jpg" : "png", bytes);
		return bytes.toByteArray();
	}

	/** A silent sound: a MIDI file with one empty track, or a short WAV of silence. */
	static byte[] sound(String name) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		if (name.endsWith(".mid"))
		{
			data.writeBytes("MThd");
			data.writeInt(6);
			data.writeShort(0);
			data.writeShort(1);
			data.writeShort(96);
			data.writeBytes("MTrk");
			data.writeInt(8);
			// a rest of one beat, then the end of the track
			data.write(new byte[] { 0x60, (byte) 0x80, 0x3c, 0x00, 0x00, (byte) 0xff, 0x2f, 0x00 });
		}
		else
		{
			int samples = 800;
			data.writeBytes("RIFF");
			data.writeInt(Integer.reverseBytes(36 + samples));
			data.writeBytes("WAVEfmt ");
			data.writeInt(Integer.reverseBytes(16));
			data.writeShort(Short.reverseBytes((short) 1));
			data.writeShort(Short.reverseBytes((short) 1));
			data.writeInt(Integer.reverseBytes(8000));
			data.writeInt(Integer.reverseBytes(8000));
			data.writeShort(Short.reverseBytes((short) 1));
			data.writeShort(Short.reverseBytes((short) 8));
			data.writeBytes("data");
			data.writeInt(Integer.reverseBytes(samples));
			for (int i = 0; i < samples; i++)
			{
				data.write(128);
			}
		}
		return bytes.toByteArray();
	}

	/** Each entry is a 4-byte little-endian size and that many bytes. */
	static byte[] pack(File src, File level) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		boolean objects = false;
		List<byte[]> objectImages = new ArrayList<>();
		for (String[] line : lines(level))
		{
			byte[] entry = null;
			switch (line[0])
			{
				case "image":
					entry = image(line, 1, false);
					break;
				case "words":
					entry = levelWords(src, line[1]);
					break;
				case "raw":
					for (int i = 1; i < line.length; i++)
					{
						bytes.write(Integer.decode(line[i]));
					}
					break;
				case "objects":
					objects = true;
					break;
				default:
					throw new IOException(level + ": " + line[0]);
			}
			if (entry != null)
			{
				if (objects)
				{
					objectImages.add(entry);
				}
				else
				{
					writeEntry(bytes, entry);
				}
			}
		}
		if (objects)
		{
			bytes.write(objectImages.size());
			for (byte[] entry : objectImages)
			{
				writeEntry(bytes, entry);
			}
		}
		return bytes.toByteArray();
	}

	static void writeEntry(ByteArrayOutputStream bytes, byte[] entry)
	{
		int size = entry.length;
		bytes.write(size);
		bytes.write(size >> 8);
		bytes.write(size >> 16);
		bytes.write(size >> 24);
		bytes.write(entry, 0, size);
	}

	/** Big-endian shorts: the level's line in levels/words.txt, then waves/M.txt. */
	static byte[] levelWords(File src, String levelId) throws IOException
	{
		List<String> numbers = new ArrayList<>();
		for (String[] line : lines(new File(src, "levels/words.txt")))
		{
			if (line[0].equals(levelId + ":"))
			{
				for (int i = 1; i < line.length; i++)
				{
					numbers.add(line[i]);
				}
			}
		}
		if (numbers.isEmpty())
		{
			throw new IOException("no level words for level " + levelId);
		}
		File waves = new File(src, "waves/" + levelId + ".txt");
		if (waves.exists())
		{
			for (String[] line : lines(waves))
			{
				for (String number : line)
				{
					numbers.add(number);
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		for (String number : numbers)
		{
			data.writeShort(Integer.decode(number));
		}
		return bytes.toByteArray();
	}

	static void writeJad(File jar, String name, String vendor, String version) throws IOException
	{
		String jad = "MIDlet-Name: " + name + "\n"
			+ "MIDlet-Vendor: " + vendor + "\n"
			+ "MIDlet-Version: " + version + "\n"
			+ "MIDlet-1: " + name + ",,GameMIDlet\n"
			+ "MicroEdition-Profile: MIDP-2.0\n"
			+ "MicroEdition-Configuration: CLDC-1.1\n"
			+ "MIDlet-Jar-URL: " + jar.getName() + "\n"
			+ "MIDlet-Jar-Size: " + jar.length() + "\n";
		Files.write(new File(jar.getParentFile(), jar.getName().replace(".jar", ".jad")).toPath(), jad.getBytes(StandardCharsets.UTF_8));
	}
}
