package com.GarveBex.myapp;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File and picture helpers for the profile photo. The writers create the destination's missing
 * parent folders, and do nothing when the source cannot be decoded.
 */
public class FileUtil {
	
	/**
	 * The file path behind a picked file's Uri, or null when it cannot be found. Handles file:
	 * Uris, content: Uris of the media store, and the external storage, downloads and media
	 * documents providers.
	 */
	public static String convertUriToFilePath(Context _context, Uri _uri) {
		if (_uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(_uri.getScheme())) {
			return _uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(_context, _uri)) {
			// The document id is "type:rest", e.g. "primary:DCIM/a.jpg" or "image:42".
			final String _docId = DocumentsContract.getDocumentId(_uri);
			final String[] _split = _docId.split(":", 2);
			switch (_uri.getAuthority()) {
				case "com.android.externalstorage.documents":
				if (_split.length < 2) {
					return null;
				}
				if ("primary".equalsIgnoreCase(_split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + _split[1];
				}
				return "/storage/" + _split[0] + "/" + _split[1];
				case "com.android.providers.downloads.documents":
				if (_docId.startsWith("raw:")) {
					return _docId.substring(4);
				}
				try {
					return getDataColumn(_context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(_docId)), null, null);
				} catch (NumberFormatException _e) {
					return null;
				}
				case "com.android.providers.media.documents":
				if (_split.length < 2) {
					return null;
				}
				final Uri _contentUri;
				if ("image".equals(_split[0])) {
					_contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("video".equals(_split[0])) {
					_contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("audio".equals(_split[0])) {
					_contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				else {
					return null;
				}
				return getDataColumn(_context, _contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { _split[1] });
				default:
				return null;
			}
		}
		if ("content".equalsIgnoreCase(_uri.getScheme())) {
			return getDataColumn(_context, _uri, null, null);
		}
		return null;
	}
	
	/**
	 * Decodes the picture with the largest power-of-two inSampleSize that keeps it at least
	 * _reqWidth × _reqHeight: 4000 × 3000 with 1024 × 1024 gives 2000 × 1500. Returns null when
	 * the file cannot be decoded.
	 */
	public static Bitmap decodeSampleBitmapFromPath(String _path, int _reqWidth, int _reqHeight) {
		final BitmapFactory.Options _options = new BitmapFactory.Options();
		_options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(_path, _options);
		int _sampleSize = 1;
		while (_options.outWidth / (_sampleSize * 2) >= _reqWidth && _options.outHeight / (_sampleSize * 2) >= _reqHeight) {
			_sampleSize *= 2;
		}
		_options.inJustDecodeBounds = false;
		_options.inSampleSize = _sampleSize;
		return BitmapFactory.decodeFile(_path, _options);
	}
	
	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static void deleteFile(String _path) {
		final File _file = new File(_path);
		final File[] _children = _file.listFiles();
		if (_children != null) {
			for (File _child : _children) {
				deleteFile(_child.getPath());
			}
		}
		_file.delete();
	}
	
	public static boolean isExistFile(String _path) {
		return new File(_path).exists();
	}
	
	/**
	 * Scales the picture so that its longer side is _max, keeping its ratio, and writes it to _to
	 * as a JPEG: 800 × 600 with 56 gives 56 × 42.
	 */
	public static void resizeBitmapFileRetainRatio(String _from, String _to, int _max) {
		final Bitmap _src = BitmapFactory.decodeFile(_from);
		if (_src == null || _max < 1) {
			return;
		}
		final int _width = _src.getWidth();
		final int _height = _src.getHeight();
		final int _longer = Math.max(_width, _height);
		final int _newWidth = Math.max(1, Math.round((float) _width * _max / _longer));
		final int _newHeight = Math.max(1, Math.round((float) _height * _max / _longer));
		saveBitmap(Bitmap.createScaledBitmap(_src, _newWidth, _newHeight, true), _to, Bitmap.CompressFormat.JPEG);
	}
	
	/**
	 * Writes the largest centred circle of the picture to _to, transparent outside the circle.
	 * The bytes are PNG whatever _to is named, since JPEG cannot hold transparency;
	 * BitmapFactory decodes by content, so a ".jpg" name still reads back.
	 */
	public static void resizeBitmapFileToCircle(String _from, String _to) {
		final Bitmap _src = BitmapFactory.decodeFile(_from);
		if (_src == null) {
			return;
		}
		final int _size = Math.min(_src.getWidth(), _src.getHeight());
		final int _left = (_src.getWidth() - _size) / 2;
		final int _top = (_src.getHeight() - _size) / 2;
		final Bitmap _out = Bitmap.createBitmap(_size, _size, Bitmap.Config.ARGB_8888);
		final Canvas _canvas = new Canvas(_out);
		final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		_canvas.drawCircle(_size / 2f, _size / 2f, _size / 2f, _paint);
		// SRC_IN keeps the picture only where the circle was drawn.
		_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		_canvas.drawBitmap(_src, new Rect(_left, _top, _left + _size, _top + _size), new Rect(0, 0, _size, _size), _paint);
		saveBitmap(_out, _to, Bitmap.CompressFormat.PNG);
	}
	
	/**
	 * The MediaStore DATA column of the first row the query finds, or null.
	 */
	private static String getDataColumn(Context _context, Uri _uri, String _selection, String[] _selectionArgs) {
		try (Cursor _cursor = _context.getContentResolver().query(_uri, new String[] { MediaStore.MediaColumns.DATA }, _selection, _selectionArgs, null)) {
			if (_cursor != null && _cursor.moveToFirst()) {
				return _cursor.getString(_cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (RuntimeException _e) {
			// A provider may refuse the query or lack the column.
		}
		return null;
	}
	
	/**
	 * Writes the bitmap to _path, creating missing parent folders. JPEG is written at quality 90;
	 * PNG ignores quality. A failed write leaves no partial file behind.
	 */
	private static void saveBitmap(Bitmap _bitmap, String _path, Bitmap.CompressFormat _format) {
		final File _file = new File(_path);
		final File _parent = _file.getParentFile();
		if (_parent != null) {
			_parent.mkdirs();
		}
		boolean _written = false;
		try (FileOutputStream _out = new FileOutputStream(_file)) {
			_written = _bitmap.compress(_format, 90, _out);
		} catch (IOException _e) {
			_written = false;
		}
		if (!_written) {
			_file.delete();
		}
	}
	
}
