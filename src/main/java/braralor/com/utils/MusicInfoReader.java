/*
 * Reads title, artist, album and genre for a music file path into a SongInfo. parseSongInfo fixes
 * its source to SOURCE_META, so it fills the fields from Android's MediaMetadataRetriever. The
 * other branches use Id3Parser or Id3v1Tag. Id3Parser decodes an ID3v2 header and selected frames
 * from the first 128 KB of an .mp3 file. Id3v1Tag decodes the fixed 128-byte tag that readId3v1
 * reads from the end of the file. The retriever and Id3Parser's read buffer are static and shared
 * by every call.
 */
package braralor.com.utils;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * 音乐信息读取
 */

public class MusicInfoReader {
	private static final String TAG = "r";

	/* 读元数据 */
	public static final int SOURCE_NONE = 0;
	public static final int SOURCE_ID3 = 1;
	public static final int SOURCE_ID3_ALT = 1 + 1;
	public static final int SOURCE_SCAN = 4 - 1;
	public static final int SOURCE_META = 4;
	public static final int SOURCE_META_ALT = 4;

	private static final AtomicBoolean initialized = new AtomicBoolean(false);

	/**
	 * One shared retriever; each call replaces its data source, which is why callers on several
	 * threads need the lock noted on parseSongInfo.
	 */
	private static final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

	/* 开启多线程时加锁 */
	public static SongInfo parseSongInfo(String path) {
		// Needs at least five characters so the last four can serve as the extension, such as
		// ".mp3".
		if (path == null || path.length() <= 4)
			return null;
		String suffix = path.substring(path.length() - 4).toLowerCase(
				Locale.getDefault());

		try {

			SongInfo song = new SongInfo();
			song.path = path;
			Log.i(TAG, "suffix: " + suffix);
			// source is fixed here, so the SOURCE_META branch is the one taken and the other cases
			// hold the alternative readers.
			int source = SOURCE_META;
			switch (source) {
			case SOURCE_META:

				// file
				retriever.setDataSource(song.path);
				song.album = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
				song.artist = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				song.title = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				song.genre = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);

				return song;
			case SOURCE_SCAN:
				return (new Id3Parser(path)).toSongInfo();
			case SOURCE_ID3_ALT:
				if (suffix.endsWith(".mp3")) {
					Id3v1Tag tag = readId3v1(path);
					if (tag != null && tag.valid) {
						song.album = tag.album;
						song.artist = tag.artist;
						song.title = tag.title;
					}
					return song;
				}
				return (new Id3Parser(path)).toSongInfo();
			case SOURCE_ID3:
				if (suffix.endsWith(".mp3")) {
					return song;
				}
				return (new Id3Parser(path)).toSongInfo();
			case SOURCE_NONE:
				return song;
			default:
				return null;
			}

		} catch (Throwable e) {
			// Any failure, including an unreadable data source, is logged and turns into a null
			// result.
			Log.w(TAG, "Parse music info failed: " + path);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the last 128 bytes; a file shorter than that makes the seek offset negative, the
	 * resulting IOException is printed and null is returned.
	 */
	public static Id3v1Tag readId3v1(String path) {
		File file = new File(path);
		try {
			RandomAccessFile reader = new RandomAccessFile(file, "r");
			byte[] data = new byte[Id3v1Tag.ID3V1_TAG_LENGTH];
			reader.seek(reader.length() - Id3v1Tag.ID3V1_TAG_LENGTH);
			reader.read(data);
			reader.close();
			// Id3v1Tag's constructor throws unless the array is exactly ID3V1_TAG_LENGTH bytes,
			// which this array always is.
			return new Id3v1Tag(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static class SongInfo {
		public String title = "";
		public String path = "";
		public String artist = "";
		public String album = "";
		public String genre = "";
		public long length = 0;

		@Override
		public String toString() {
			return "JatSongInfo" + " [ " + "title =" + title + ", artist="
					+ artist + ", album=" + album + " ]";
		}
	}

	public static class Id3Parser {

		/**
		 * A 128 KB static buffer shared by every parser; frames keep a reference to it, so their
		 * text must be read through toSongInfo before another parser refills it.
		 */
		private static final byte[] readBuffer = new byte[128 * 1024];

		public static class Id3Frame {
			/**
			 * Indexed by the encoding byte that follows the 10-byte frame header; UTF-16 at index
			 * 1 is the fallback.
			 */
			public static final String[] ENCODING_NAMES = { "ISO-8859-1",
					"UTF-16", "UTF-16BE", "UTF-8" };

			private byte[] data;
			private int offset = 0;
			private int encodingIndex = 1;

			public byte[] frameIdBytes = new byte[4];
			public byte[] sizeBytes = new byte[4];
			public byte[] flags = new byte[2];
			public String id = "";
			public long size = 0;

			/**
			 * Layout at offset: a 4-byte id, a 4-byte big-endian size and 2 flag bytes, then the
			 * payload, whose first byte selects the encoding.
			 */
			public void parse(byte[] buf, int offset) {
				this.data = buf;
				this.offset = offset;

				int pos;

				if (this.data == null || this.data.length < 10)
					return;

				pos = this.offset;

				for (int i = 0; i != frameIdBytes.length; ++i)
					frameIdBytes[i] = this.data[pos++];

				id = new String(frameIdBytes);
				size = 0;

				// Uses 8 bits per byte: size bytes 00 00 01 02 give (1 << 8) | 2 = 258.
				for (int i = 0; i != sizeBytes.length; ++i) {
					sizeBytes[i] = this.data[pos++];
					size <<= 8;
					size |= sizeBytes[i] & 0xff;
				}

				flags[0] = this.data[pos++];
				flags[1] = this.data[pos++];

				encodingIndex = 1;
				// Accepts only an encoding byte from 0 to 3 that lies inside the buffer; anything
				// else keeps UTF-16.
				if (this.data.length >= this.offset + 10 + 1
						&& this.data[this.offset + 10] >= 0
						&& this.data[this.offset + 10] < ENCODING_NAMES.length) {
					encodingIndex = this.data[this.offset + 10];
				}
			}

			public String getCharsetName() {
				return ENCODING_NAMES[encodingIndex];
			}

			/**
			 * Decodes the size - 1 bytes after the encoding byte; returns "" when the frame runs
			 * past the buffer or holds nothing beyond the encoding byte.
			 */
			public String getText() {
				if (data == null || data.length < offset + 10 + size
						|| size <= 1)
					return "";
				try {
					return new String(data, offset + 10 + 1,
							(int) (size - 1), getCharsetName());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return "";
				}
			}

			/**
			 * Same bounds as getText, but returns the undecoded bytes, or null.
			 */
			public byte[] getRawBytes() {
				if (data == null || data.length < offset + 10 + size
						|| size <= 1)
					return null;
				byte[] bytes = new byte[(int) (size - 1)];
				System.arraycopy(data, offset + 10 + 1, bytes, 0, (int) (size - 1));
				return bytes;
			}

			public boolean hasId(String id) {
				return this.id.equals(id);
			}

			/**
			 * Adds the 10-byte frame header to the payload size, giving the step to the next
			 * frame.
			 */
			public long getTotalSize() {
				return size + 10;
			}

			public Id3Frame(byte[] data, int offset) {
				parse(data, offset);
			}
		}

		public static class Id3Header {
			public byte[] idBytes = new byte[3];
			public byte[] sizeBytes = new byte[4];
			public String id = "";
			public byte version, revision, flags;
			public long size = 0;

			/**
			 * Layout: "ID3", version, revision, flags, then a 4-byte size.
			 */
			public Id3Header(byte[] buf, int offset) {
				if (buf == null || buf.length < 10)
					return;
				int pos = offset;

				for (int i = 0; i != idBytes.length; ++i) {
					idBytes[i] = buf[pos++];
				}

				id = new String(idBytes);
				version = buf[pos++];
				revision = buf[pos++];
				flags = buf[pos++];

				// Uses 7 bits per byte: size bytes 00 00 02 01 give (2 << 7) | 1 = 257.
				for (int i = 0; i != sizeBytes.length; ++i) {
					sizeBytes[i] = buf[pos++];
					size <<= 7;
					size |= sizeBytes[i] & 0x7F;
				}
			}

			public boolean isId3Tag() {
				return "ID3".equals(id);
			}
		}

		public static final String CONTENT_GROUP_ID = "TIT1";
		public static final String TITLE_ID = "TIT2";
		public static final String SUBTITLE_ID = "TIT3";
		public static final String ALBUM_ID = "TALB";
		public static final String ORIGINAL_ALBUM_ID = "TOAL";
		public static final String ORIGINAL_FILENAME_ID = "TOFN";
		public static final String ORIGINAL_LYRICIST_ID = "TOLY";
		public static final String ORIGINAL_ARTIST_ID = "TOPE";
		public static final String ORIGINAL_YEAR_ID = "TORY";
		public static final String YEAR_ID = "TYER";
		public static final String TIME_ID = "TIME";
		public static final String DATE_ID = "TDAT";
		public static final String URL_ID = "WXXX";

		public static final int SLOT_0 = 0;
		public static final int SLOT_1 = 1;
		public static final int SLOT_2 = 2;
		public static final int SLOT_3 = 3;
		public static final int SLOT_4 = 4;
		public static final int SLOT_5 = 5;
		public static final int SLOT_6 = 6;
		public static final int SLOT_7 = 7;
		public static final int SLOT_8 = 8;

		/**
		 * A slot index is also the index into frames; null slots never match a frame id, and
		 * SLOT_8 marks a frame that matched no slot.
		 */
		public static final String[] FRAME_SLOT_IDS = new String[] { ORIGINAL_ARTIST_ID, // 0
				null, // 歌手： 音乐真正的演唱歌手 （/UFT-16:0x63|0xFEFF|NULL）
				TITLE_ID, // 2
				TIME_ID, // 3
				YEAR_ID, // 4
				null, // 流派：经典、另类摇滚、爵士、摇滚、放克、金属、新世纪、迪斯科、斯卡、鼓石、蓝调、乡村、雷鬼等，有100种流派
				null, null // other slots
		};

		public String path;
		public Id3Header header;

		/**
		 * Holds the last matching frame for each slot, filled by parseFrames.
		 */
		public final Id3Frame[] frames = new Id3Frame[8];

		/**
		 * Only paths ending in ".mp3" are read; for other paths header and frames stay unset.
		 */
		public void parseFile(String path) {
			if (path == null || path.length() < 4
					|| !(path.substring(path.length() - 4).toLowerCase(
							Locale.getDefault()).equals(".mp3"))) {
				return;
			}

			RandomAccessFile reader = null;
			try {
				reader = new RandomAccessFile(path, "r");
				reader.seek(0);
				// Reads up to 128 KB from the start of the file; frames are parsed from offset 10,
				// right after the header.
				reader.read(readBuffer);
				header = new Id3Header(readBuffer, 0);
				parseFrames(readBuffer, 10);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Walks the frames one after another until the next 10-byte header would reach the buffer
		 * end or the tag size from the header.
		 */
		private void parseFrames(byte[] buf, int offset) {
			if (!header.isId3Tag())
				return;

			Id3Frame frame = new Id3Frame(buf, offset);
			int slot, pos = offset;
			while (true) {
				// Looks for the slot whose id equals the frame's id; when none matches, slot ends
				// at SLOT_8.
				for (slot = SLOT_0; slot < SLOT_8; ++slot) {
					if (frame.hasId(FRAME_SLOT_IDS[slot])) {
						frames[slot] = frame;
						break;
					}
				}

				pos += frame.getTotalSize();
				if (pos + 10 >= buf.length || pos + 10 >= header.size) {
					break;
				} else if (slot == SLOT_8) {
					frame.parse(buf, pos);
				} else {
					frame = new Id3Frame(buf, pos);
				}
			}
		}

		/**
		 * Maps slot 0 (TOPE) to artist, slot 2 (TIT2) to title and slot 5 to genre; returns null
		 * when the file has no ID3 header.
		 */
		public SongInfo toSongInfo() {
			if (header.isId3Tag()) {
				SongInfo song = new SongInfo();
				if (frames[SLOT_0] != null)
					song.artist = frames[SLOT_0].getText().trim();
				if (frames[SLOT_2] != null)
					song.title = frames[SLOT_2].getText().trim();
				if (frames[SLOT_5] != null)
					song.genre = frames[SLOT_5].getText().trim();
				return song;
			}
			return null;
		}

		public Id3Parser(String path) {
			parseFile(path);
		}
	}

	/**
	 * ID3V1 Tag Structure:
	 *
	 * | Bytes | Field<br>
	 * | 3 | Tag 'TAG'<br>
	 * | 30 | Title<br>
	 * | 30 | Artist<br>
	 * | 30 | Album<br>
	 * | 4 | Year<br> | 28 | Comment<br>
	 * | 1 | Reserved<br>
	 * | 1 | Track<br>
	 * | 1 | Genre<br>
	 */
	public static class Id3v1Tag {
		public static final int ID3V1_TAG_LENGTH = 128;

		/**
		 * Expected first three bytes of the tag; the comparison ignores case.
		 */
		private final String tagId = "TAG";
		private String title = "";
		private String artist = "";
		private String album = "";
		private String year = "";
		private String comment = "";

		private byte reservedByte;
		private byte track;
		private byte genre;

		/**
		 * Charset for the text fields, chosen once from the default locale in the static block:
		 * GBK for traditional Chinese, GB18030 for Chinese or China, and ISO-8859-1 otherwise.
		 */
		private static String defaultCharset = "GB18030";

		private boolean valid = false;

		public Id3v1Tag() {
		}

		static {
			/* 设置旧版读取默认编码 */
			if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))
				defaultCharset = "GBK";
			else if (Locale.getDefault().equals(Locale.CHINESE)
					|| Locale.getDefault().equals(Locale.CHINA)) {
				defaultCharset = "GB18030";
			} else {
				defaultCharset = "ISO-8859-1";
			}

			Log.i(TAG, "Current locale: " + Locale.getDefault() + ", IDv1.1 charset: "
					+ defaultCharset);
		}

		public Id3v1Tag(byte[] data) {
			String charset = defaultCharset;
			if (data.length != ID3V1_TAG_LENGTH) {
				throw new RuntimeException("Song data length invalid:"
						+ data.length);
			}

			// The tag id is decoded with the platform charset; a mismatch marks the tag invalid
			// and leaves every field empty.
			String tag = new String(data, 0, 3);
			if (tag.equalsIgnoreCase(tagId)) {
				valid = true;
			} else {
				valid = false;
				return;
			}

			try {
				// Field offsets: title at 3, artist at 33, album at 63, year at 93, and comment
				// from 97 to 124; each field is trimmed after decoding.
				int offset = tagId.length();
				title = new String(data, offset, 30, charset).trim();
				offset += 30;

				artist = new String(data, offset, 30, charset).trim();
				offset += 30;

				album = new String(data, offset, 30, charset).trim();
				offset += 30;

				year = new String(data, offset, 4, charset).trim();
				offset += 4;

				comment = new String(data, offset, 28, charset).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The last three bytes hold the reserved byte, the track and the genre; they are read
			// even if decoding the strings failed.
			reservedByte = data[125];
			track = data[126];
			genre = data[127];
		}

		@Override
		public String toString() {
			return "ID3v1Parser [TAG=" + tagId + ", title=" + title + ", artist="
					+ artist + ", album=" + album + ", year=" + year
					+ ", comment=" + comment + ", reserved=" + reservedByte
					+ ", track=" + track + ", genre=" + genre + ", valid="
					+ valid + "]";
		}
	}
}
