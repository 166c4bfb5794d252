/*
 * Stores invitations in a local SQLite table through a private SQLiteOpenHelper built on the
 * application context. saveMessage inserts one row and writes the new id back into the message.
 * getMessagesList reads every row, newest first, into fresh InviteMessage objects, and
 * deleteMessage removes all rows from one sender.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的好友和群邀请，存于 SQLite 表 new_friends_msgs
 */
public class InviteMessgeDao {
	/**
	 * Shared by the queries and the CREATE TABLE statement, so the two stay in step.
	 */
	static final String TABLE_NAME = "new_friends_msgs";
	static final String COLUMN_NAME_ID = "id";
	static final String COLUMN_NAME_FROM = "username";
	static final String COLUMN_NAME_TIME = "time";
	static final String COLUMN_NAME_REASON = "reason";
	static final String COLUMN_NAME_GROUP_ID = "groupid";
	static final String COLUMN_NAME_GROUP_NAME = "groupname";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		// Uses the application context, so the helper does not hold on to an activity.
		dbHelper = new DbOpenHelper(context.getApplicationContext());
	}

	/**
	 * 保存一条邀请，返回它的 id
	 */
	public int saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_FROM, message.getFrom());
		values.put(COLUMN_NAME_TIME, message.getTime());
		values.put(COLUMN_NAME_REASON, message.getReason());
		values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
		values.put(COLUMN_NAME_GROUP_NAME, message.getGroupName());
		// insert returns the new row id, or -1 on failure; the long is cast to int and stored in
		// the message either way.
		int id = (int) db.insert(TABLE_NAME, null, values);
		message.setId(id);
		return id;
	}

	/**
	 * 所有邀请，新的在前
	 */
	public List<InviteMessage> getMessagesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// Sorted by time, descending; rows with equal times come back in no set order.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME_TIME + " desc");
		while (cursor.moveToNext()) {
			InviteMessage msg = new InviteMessage();
			// Each column is looked up by name, so the mapping does not depend on column order.
			msg.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
			msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
			msg.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME)));
			msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
			msg.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)));
			msg.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_NAME)));
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	/**
	 * 删除某人发来的邀请
	 */
	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every row from that sender, whether it is a friend or a group invitation.
		db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			// Version 1; onUpgrade is empty, so raising the version would leave the existing table
			// as it is.
			super(context, "easemob_invite.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; AUTOINCREMENT keeps deleted ids
			// from being reused.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_NAME_FROM + " TEXT, "
					+ COLUMN_NAME_TIME + " INTEGER, "
					+ COLUMN_NAME_REASON + " TEXT, "
					+ COLUMN_NAME_GROUP_ID + " TEXT, "
					+ COLUMN_NAME_GROUP_NAME + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
