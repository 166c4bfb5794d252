/*
 * Prepares local files before the online player starts. onCreate unpacks the package if one is
 * present, turns the frame list into the player's JSON with file URIs through localJson, puts that
 * JSON into the intent, and only then calls super.onCreate. A missing or unreadable frame list
 * yields a null extra.
 */
package com.elleza.videocontroll;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * 播放已下载的课件（courseId、wareId 和 wareName 由 ToActivity.playWare 传入）。
 * 课件包 AppFileDir 课程目录下的 wareId.zip 含课件的文件和帧列表 ware.json（与在线播放的 wareJson 同格式）；
 * 有课件包时先解压到课件目录并删去课件包，再由 FrameLocal 找到每帧的本地文件，按在线播放的方式显示。
 */
public class CoursewarePlayActivity extends CoursewareOnlinePlayActivity {
	/**
	 * Name of the frame list inside each unpacked ware directory.
	 */
	public static final String FRAME_LIST = "ware.json";

	@Override
	public void onCreate(Bundle icicle) {
		// Both ids default to 0 when their extras are absent, and the directories are then
		// resolved for course 0 and ware 0.
		int courseId = getIntent().getIntExtra(ToActivity.ExtraKey.courseId, 0);
		int wareId = getIntent().getIntExtra(ToActivity.ExtraKey.wareId, 0);
		AppFileDir fileDir = new AppFileDir(this);
		File wareDir = fileDir.getCoursewareDir(courseId, wareId);
		File zip = new File(fileDir.getCoursewareDir(courseId), wareId + ".zip");
		// Without a package the ware is treated as already unpacked, and its directory is read as
		// it is.
		if (zip.exists()) {
			int state = new UnZiper() {
				@Override
				public boolean hasSpace(String dir, long size) {
					// Requires strictly more usable bytes than size on the volume that holds the
					// target directory.
					return new File(dir).getUsableSpace() > size;
				}
			}.unzip(zip, wareDir.getPath());
			// The package is kept when unpacking fails, so the next open tries again.
			if (state == UnZiper.State.OK) {
				zip.delete();
			}
		}
		// The player reads its pages from this extra in super.onCreate.
		getIntent().putExtra(extra_wareJson, localJson(new File(wareDir, FRAME_LIST), courseId, wareId));
		super.onCreate(icicle);
	}

	/**
	 * The frame list with each URL replaced by the file URI of its downloaded copy, or null when
	 * the list is missing.
	 */
	private String localJson(File frameList, int courseId, int wareId) {
		List<FrameInfo> infos;
		// try-with-resources closes the reader and the stream even when parsing throws.
		try (InputStream in = new FileInputStream(frameList);
				Reader reader = new InputStreamReader(in, "UTF-8")) {
			infos = new Gson().fromJson(reader, new TypeToken<List<FrameInfo>>() {}.getType());
		} catch (IOException | JsonParseException e) {
			return null;
		}
		// Gson returns null for an empty file, which is handled the same as a missing one.
		if (infos == null) {
			return null;
		}
		JsonArray frames = new JsonArray();
		for (FrameLocal local : FrameLocal.Builder.fromList(infos, courseId, wareId, this)) {
			// Frames whose type FrameLocal could not determine are dropped, so the output can be
			// shorter than the input list.
			if (local.type == null) {
				continue;
			}
			JsonObject frame = new JsonObject();
			frame.addProperty("resourceType", local.type);
			frame.addProperty("thumbimgUrl", toUri(local.iconPath));
			// Audio frames carry a background image and a separate audio file, video frames a
			// preview image and the video, and any other type only its data file. contains matches
			// the text anywhere in the type, and MP3 is checked before MP4.
			if (local.type.contains("MP3")) {
				frame.addProperty("resourceUrl", toUri(local.bgPath));
				frame.addProperty("audioUrl", toUri(local.dataPath));
			} else if (local.type.contains("MP4")) {
				frame.addProperty("videoImgUrl", toUri(local.bgPath));
				frame.addProperty("resourceUrl", toUri(local.dataPath));
			} else {
				frame.addProperty("resourceUrl", toUri(local.dataPath));
			}
			frames.add(frame);
		}
		// An empty list still gives "[]", not null.
		return frames.toString();
	}

	private static String toUri(String path) {
		return path == null || path.length() == 0 ? path : Uri.fromFile(new File(path)).toString();
	}
}
