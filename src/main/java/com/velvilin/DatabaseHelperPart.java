/*
 * Stores vendor categories, vendor details, vendor images, slideshow (viewFlipper) entries and
 * named size counters in one SQLite file at schema version 1. Each method gets its own database
 * handle from getWritableDatabase or getReadableDatabase and keeps it in the shared field db.
 * Category names are upper-cased both when written and when looked up, so category matching
 * ignores case. Readers take columns by position, so the column order in onCreate and the cursor
 * indexes in the getters must change together. An upgrade drops all five tables and rebuilds them
 * empty.
 */
package com.velvilin;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvilin.dao.FlipperDatabean;
import com.velvilin.dao.VendorImageBean;
import com.velvilin.dao.VendorTypeDataBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DatabaseHelperPart extends SQLiteOpenHelper {

	/**
	 * Handle shared by all methods; each sets it at its start from getWritableDatabase or
	 * getReadableDatabase.
	 */
	SQLiteDatabase db;
	private static final String databaseName = "Vendor.db";

	public DatabaseHelperPart(Context context) {
		// Version 1; raising it makes SQLiteOpenHelper call onUpgrade, which wipes every table.
		super(context, databaseName, null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// key is the primary key, so a second row with the same key is rejected and insert returns
		// -1.
		String list = "create table VendorInfo(sno integer  ,key integer primary key,imagedata blob,categoryname varchar(20))";
		db.execSQL(list);
		// Only sno is unique, so one vendor type can be stored many times; vendorsName removes the
		// repeats with DISTINCT.
		list = "create table Vendor(sno integer primary key autoincrement ,vendortype varchar(20))";
		db.execSQL(list);
		// key is the primary key here too, so saveVendorType reports false when any vendor's key
		// is already stored.
		list = "create table VendorType(sno integer  ,key integer primary key,name varchar(20),address varchar(50),categoryname varchar(20),description text,imageurl varchar(100))";
		db.execSQL(list);
		// getFlipperData reads columns by these positions, 1 (key) to 8 (type), so new columns
		// belong at the end.
		list = "create table viewFlipper(sno integer primary key autoincrement ,key integer,client_name varchar(40),client_description text,client_image blob,client_contact varchar(40),valid_upto varchar(20),client_address varchar(50),type varchar(15))";
		db.execSQL(list);
		// name is not unique, so each insertDatasize adds a row and getdatasize reads the last one
		// that matches.
		list = "create table Datasize(sno integer primary key autoincrement ,name varchar(40),size integer)";
		db.execSQL(list);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped before onCreate runs, so an upgrade discards all stored data.
		for (String table : new String[] { "VendorInfo", "Vendor", "VendorType", "viewFlipper", "Datasize" })
			db.execSQL("DROP TABLE IF EXISTS " + table);
		onCreate(db);
	}

	@SuppressLint("DefaultLocale")
	public boolean insertDatasize(int size, String Name) {
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", Name);
		values.put("size", size);
		db.insert("Datasize", null, values);
		db.close();
		return true;
	}

	@SuppressLint("DefaultLocale")
	public int getdatasize(String Name) {
		int size = 0;
		db = getReadableDatabase();
		// Column 2 is size (sno, name, size). The loop keeps the last matching row, and a name
		// with no row gives 0.
		Cursor cursor = db.query("Datasize", null, "name=?", new String[] { Name }, null, null, null);
		while (cursor.moveToNext()) {
			size = cursor.getInt(2);
		}
		cursor.close();
		db.close();
		return size;
	}

	@SuppressLint("DefaultLocale")
	public void deleteDatasize(String Name) {
		db = getWritableDatabase();
		// Removes every row with this name, however many insertDatasize has added.
		db.delete("Datasize", "name=?", new String[] { Name });
		db.close();
	}

	@SuppressLint("DefaultLocale")
	public void insertFlipperData(FlipperDatabean fp) {
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		byte[] bArray = null;
		if (fp.getImage() != null) {
			Bitmap bm = fp.getImage();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality value of 50.
			bm.compress(Bitmap.CompressFormat.PNG, 50, bos);
			bArray = bos.toByteArray();
		}
		// A null image is stored as SQL NULL, and getFlipperData then leaves that bean's image
		// unset.
		values.put("client_image", bArray);
		values.put("key", fp.getKey());
		values.put("type", fp.getType());
		values.put("client_name", fp.getClient_name());
		values.put("client_description", fp.getClient_description());
		values.put("client_contact", fp.getClient_contact());
		values.put("client_address", fp.getClient_address());
		values.put("valid_upto", fp.getValid_upto());
		db.insert("viewFlipper", null, values);
		db.close();
	}

	@SuppressLint("DefaultLocale")
	public ArrayList<FlipperDatabean> getFlipperData() {
		ArrayList<FlipperDatabean> flip = new ArrayList<>();
		db = getReadableDatabase();
		// SELECT * returns columns in table order, which is what the index reads below depend on.
		String query = "SELECT * FROM viewFlipper";
		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			FlipperDatabean fp = new FlipperDatabean();
			fp.setKey(cursor.getInt(1));
			fp.setClient_name(cursor.getString(2));
			fp.setClient_description(cursor.getString(3));
			fp.setImageData(cursor.getBlob(4));
			byte[] imageData = fp.getImageData();
			if (imageData != null) {
				// decodeByteArray returns null for bytes it cannot decode, and the bean's image is
				// then set to null.
				Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
				fp.setImage(bm);
			}
			fp.setClient_contact(cursor.getString(5));
			fp.setValid_upto(cursor.getString(6));
			fp.setClient_address(cursor.getString(7));
			fp.setType(cursor.getString(8));
			flip.add(fp);
		}
		cursor.close();
		db.close();
		return flip;
	}

	@SuppressLint("DefaultLocale")
	public void clearflipper() {
		db = getWritableDatabase();
		// A null where clause deletes every slideshow row, offers and all other types.
		db.delete("viewFlipper", null, null);
		db.close();
	}

	@SuppressLint("DefaultLocale")
	public void deleteoffer() {
		db = getWritableDatabase();
		// Deletes only rows whose type is 'offer', so rows of other types stay.
		db.delete("viewFlipper", " type='offer' ", null);
	}

	@SuppressLint("DefaultLocale")
	public void deleteOneFlipperData(int keyv) {
		db = getWritableDatabase();
		// keyv is an int, so it needs no quoting; because key is not unique in viewFlipper, every
		// row with that key is removed.
		db.delete("viewFlipper", "key=" + keyv, null);
	}

	@SuppressLint("DefaultLocale")
	public boolean insertData(VendorImageBean obj, Bitmap bitmap) {
		boolean checkKey = true;
		boolean flag = false;
		int key = obj.getKey();
		// Every stored image is read first; any row with the same key leaves checkKey false, and
		// the method then returns false without writing.
		ArrayList<VendorImageBean> allimage = getallImage();
		for (VendorImageBean vi : allimage) {
			if (vi.getKey() == key && vi.getImageData().toString() != null) {
				checkKey = false;
			}
		}
		if (checkKey) {
			// Upper-cased so that getallvendores finds the row whatever case the caller uses.
			String category = obj.getCategory_name().toUpperCase();
			long rowId = 0;
			db = getWritableDatabase();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bArray = bos.toByteArray();
			ContentValues values = new ContentValues();
			values.put("key", obj.getKey());
			values.put("imagedata", bArray);
			values.put("categoryname", category);
			// insert returns the new row id, or -1 on failure, so rowId > 0 means the image was
			// written.
			rowId = db.insert("VendorInfo", null, values);
			db.close();
			allimage.clear();
			if (rowId > 0)
				return true;
			else
				return false;
		} else {
			return flag;
		}
	}

	@SuppressLint("DefaultLocale")
	public boolean saveVendorType(ArrayList<VendorTypeDataBean> vendor) {
		boolean flag = true;
		db = getWritableDatabase();
		// One ContentValues is reused; each pass puts all six columns again, so no value carries
		// over from the previous vendor.
		ContentValues values = new ContentValues();
		for (VendorTypeDataBean vendorType : vendor) {
			String categoryname = vendorType.getCategory_name().toUpperCase();
			values.put("key", vendorType.getKey());
			values.put("name", vendorType.getName().toString());
			values.put("categoryname", categoryname);
			values.put("address", vendorType.getAddress().toString());
			values.put("description", vendorType.getDescription().toString());
			values.put("imageurl", vendorType.getImageurl().toString());
			long rowId = db.insert("VendorType", null, values);
			// A failed row sets flag to false, but the loop goes on and the remaining rows are
			// still inserted. An empty list returns true.
			if (rowId <= 0)
				flag = false;
		}
		db.close();
		return flag;
	}

	@SuppressLint("DefaultLocale")
	public boolean saveVendor(ArrayList<String> vendor) {
		boolean flag = true;
		db = getWritableDatabase();
		ContentValues values = new ContentValues();
		for (String s : vendor) {
			// Stored upper-cased, matching the upper-casing in vendorsName and the category
			// lookups.
			values.put("vendortype", s.toUpperCase());
			long rowId = db.insert("Vendor", null, values);
			if (rowId <= 0)
				flag = false;
		}
		db.close();
		return flag;
	}

	@SuppressLint("DefaultLocale")
	public ArrayList<VendorTypeDataBean> getData(String vendorType) {
		db = getReadableDatabase();
		// The stored categoryname is upper-cased, so the argument is upper-cased too before the
		// comparison.
		String categoryname = vendorType.toUpperCase();
		ArrayList<VendorTypeDataBean> particularVendorData = new ArrayList<>();
		Cursor cursor = db.query("VendorType", null, "categoryname=?", new String[] { categoryname }, null, null, null);
		while (cursor.moveToNext()) {
			VendorTypeDataBean info = new VendorTypeDataBean();
			// VendorType columns are sno 0, key 1, name 2, address 3, categoryname 4, description
			// 5, imageurl 6.
			info.setKey(cursor.getInt(1));
			info.setName(cursor.getString(2));
			info.setAddress(cursor.getString(3));
			info.setCategory_name(cursor.getString(4));
			info.setDescription(cursor.getString(5));
			info.setImageurl(cursor.getString(6));
			particularVendorData.add(info);
		}
		cursor.close();
		db.close();
		return particularVendorData;
	}

	public VendorImageBean getParticularData(String vendorName) {
		db = getReadableDatabase();
		byte[] data = null;
		VendorImageBean info = new VendorImageBean();
		// VendorInfo has no name column, so the key is taken from the vendor's VendorType row.
		Cursor cursor = db.query("VendorInfo", null, "key IN (SELECT key FROM VendorType WHERE name=?)",
				new String[] { vendorName }, null, null, null);
		// When several rows match, the last row's image is kept; when none match, the bean is
		// returned with no image data set.
		while (cursor.moveToNext()) {
			data = cursor.getBlob(2);
			info.setImageData(data);
		}
		cursor.close();
		db.close();
		return info;
	}

	@SuppressLint("DefaultLocale")
	public ArrayList<VendorImageBean> getallvendores(String vendorType) {
		byte[] data = null;
		String categoryname = vendorType.toUpperCase();
		db = getReadableDatabase();
		ArrayList<VendorImageBean> particularVendorData = new ArrayList<>();
		Cursor cursor = db.query("VendorInfo", null, "categoryname=?", new String[] { categoryname }, null, null, null);
		while (cursor.moveToNext()) {
			VendorImageBean info = new VendorImageBean();
			// VendorInfo columns are sno 0, key 1, imagedata 2, categoryname 3.
			data = cursor.getBlob(2);
			info.setCategory_name(cursor.getString(3));
			info.setKey(cursor.getInt(1));
			info.setImageData(data);
			particularVendorData.add(info);
		}
		cursor.close();
		db.close();
		return particularVendorData;
	}

	public ArrayList<VendorImageBean> getallImage() {
		ArrayList<VendorImageBean> imageall = new ArrayList<>();
		db = getReadableDatabase();
		String query = "SELECT *  FROM VendorInfo";
		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			VendorImageBean info = new VendorImageBean();
			info.setCategory_name(cursor.getString(3));
			info.setKey(cursor.getInt(1));
			byte[] data = cursor.getBlob(2);
			info.setImageData(data);
			imageall.add(info);
		}
		cursor.close();
		return imageall;
	}

	public ArrayList<VendorTypeDataBean> getallvendor() {
		ArrayList<VendorTypeDataBean> vendorall = new ArrayList<>();
		db = getReadableDatabase();
		String query = "SELECT *  FROM VendorType";
		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			// Column 6 (imageurl) is not read here, unlike getData, so these beans carry no image
			// URL.
			VendorTypeDataBean info = new VendorTypeDataBean();
			info.setKey(cursor.getInt(1));
			info.setName(cursor.getString(2));
			info.setAddress(cursor.getString(3));
			info.setCategory_name(cursor.getString(4));
			info.setDescription(cursor.getString(5));
			vendorall.add(info);
		}
		cursor.close();
		return vendorall;
	}

	@SuppressLint("DefaultLocale")
	public ArrayList<String> vendorsName() {
		db = getReadableDatabase();
		ArrayList<String> data = new ArrayList<String>();
		// DISTINCT collapses the repeated types that saveVendor can store.
		String query = "SELECT DISTINCT vendortype FROM Vendor";
		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			data.add(cursor.getString(0).toUpperCase());
		}
		cursor.close();
		db.close();
		return data;
	}

	@SuppressLint("DefaultLocale")
	public void deleteall() {
		db = getWritableDatabase();
		db.delete("VendorInfo", null, null);
		db.delete("Vendor", null, null);
		db.delete("VendorType", null, null);
		// Also deletes the "Vendor" size counter, so the vendor tables and their recorded size are
		// cleared together.
		deleteDatasize("Vendor");
		db.close();
	}
}
