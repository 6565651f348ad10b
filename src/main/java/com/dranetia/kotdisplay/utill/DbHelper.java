/*
 * Stores kitchen order tickets (KOTs) for a display app in a local SQLite database. It also stores
 * the display's registration, its own IP and name, IPs keyed by master key, per-line addons and an
 * error log. Incoming orders go in through addOrder, addItems and addOrderAddon, all keyed by the
 * KOT number. Each status change rewrites columns of the header row, and the read methods then
 * sort or filter on those columns. The finish-sync flow works like this: getOrdersToFinish picks
 * finished or hidden orders whose finish_success_status is 0, and updateFinishSuccessStatus then
 * removes them from that list. Every public method opens its own database handle and builds its
 * queries by joining strings, quoting values through sqlString.
 */
package com.dranetia.kotdisplay.utill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranetia.kotdisplay.model.Addon;
import com.dranetia.kotdisplay.model.BucketItem;
import com.dranetia.kotdisplay.model.Display;
import com.dranetia.kotdisplay.model.ExpListParentText;
import com.dranetia.kotdisplay.model.FinishOrder;
import com.dranetia.kotdisplay.model.Item;
import com.dranetia.kotdisplay.model.KotItems;
import com.dranetia.kotdisplay.model.Order;
import com.dranetia.kotdisplay.model.OrderLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
	
	/**
	 * Schema version passed to SQLiteOpenHelper; it matches the highest oldVersion check in
	 * onUpgrade, so raising it needs a new block there.
	 */
	private static final int DATABASE_VERSION = 8;
	private static final String DATABASE_NAME = "kot_items_db";
	
	private static final String KOT_HEADER_TABLE = "header";
	private static final String KOT_BUCKET_TABLE = "bucket";
	private static final String KEY_ID = "id";
	private static final String ROW_ID = "row_id";
	private static final String TABLE_MASTER_IP = "table_master_ip";
	/**
	 * Same text as TABLE_MASTER_IP, so the master IP table and its IP column share one name.
	 */
	private static final String MASTER_IP = "table_master_ip";
	private static final String MASTER_KEY = "master_key";
	private static final String KOT_NO = "kot_no";
	private static final String INV_NO = "invoice_no";
	private static final String ORDER_ID = "order_id";
	private static final String DATE_TIME = "date_time";
	private static final String KOT_STATUS = "status";
	private static final String KOT_TABLE_NAME = "table_name";
	private static final String ITEM_CODE = "item_code";
	private static final String ITEM_NAME = "item_name";
	private static final String QTY = "item_qty";
	private static final String COMMENT_BUCKET = "comment_bucket";
	private static final String COMMENT_HEADER = "comment_header";
	private static final String TABLE_DISPLAY = "display_table";
	private static final String DISPLAY_ID = "display_id";
	private static final String DISPLAY_KEY = "display_key";
	private static final String TABLE_IP = "table_ip";
	private static final String DISPLAY_IP = "display_ip";
	private static final String DISPLAY_NAME = "display_name";
	private static final String CASHIER = "cashier";
	private static final String POS_IP = "pos_ip";
	private static final String NOTE = "item_note";
	private static final String TARGET_ID = "target_id";
	private static final String LINE_ID = "line_id";
	private static final String FINISH_SUCCESS_STATUS = "finish_success_status";
	private static final String FINISH_DATE_TIME = "finish_date_time";

	/**
	 * kot_no is UNIQUE, so db.replace in addOrder swaps out an existing row with the same number.
	 * Columns added later (master_key, finish fields, order_from, last_update_date_time,
	 * last_order_status) come from ALTER statements, not from this string.
	 */
	String CREATE_HEADER_TABLE = "CREATE TABLE IF NOT EXISTS " + KOT_HEADER_TABLE
			+ "("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ KOT_NO + " TEXT UNIQUE,"
			+ INV_NO+ " TEXT,"
			+ ORDER_ID + " TEXT,"
			+ COMMENT_HEADER + " TEXT,"
			+ DATE_TIME + " TEXT,"
			+ KOT_STATUS + " INTEGER DEFAULT 0,"
			+ KOT_TABLE_NAME + " TEXT DEFAULT ''," 
			+ CASHIER + " TEXT," 
			+ POS_IP + " TEXT DEFAULT ''," 
			+ TARGET_ID + " TEXT DEFAULT ''," 
			+ UNIQUE_ID + " TEXT DEFAULT ''," 
			+ ORDER_TYPE + " TEXT" 
			+ ");";

	/**
	 * One row per order line, linked to its header only by matching kot_no text; row_id holds the
	 * caller's line id, and the addon column is later also added by onUpgrade for old databases.
	 */
	String CREATE_BUCKET_TABLE = "CREATE TABLE IF NOT EXISTS " + KOT_BUCKET_TABLE
			+ "("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ KOT_NO + " TEXT ,"
			+ ROW_ID + " TEXT ,"
			+ ITEM_CODE + " TEXT ,"
			+ ITEM_NAME + " TEXT ,"
			+ QTY+ " INTEGER DEFAULT 0,"
			+ NOTE + " TEXT,"
			+ COMMENT_BUCKET + " TEXT, "
			+ ADDON + " TEXT DEFAULT ''"
			+ ")";

	String CREATE_DISPLAY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DISPLAY
			+ "("
			+ KEY_ID + " INTEGER PRIMARY KEY UNIQUE,"			
			+ DISPLAY_ID + " TEXT DEFAULT ''," 
			+ DISPLAY_KEY + " TEXT DEFAULT ''," 
			+ MASTER_KEY + " TEXT DEFAULT ''" 
			+ " )";


	String CREATE_IP_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_IP
			+ "("
			+ KEY_ID + " INTEGER PRIMARY KEY UNIQUE,"
			+ DISPLAY_IP + " TEXT  DEFAULT ''," 
			+ DISPLAY_NAME + " TEXT  DEFAULT ''"
			+ ")";

	/**
	 * master_key is UNIQUE, so a replace with a known key removes the old row and inserts the new
	 * IP, keeping one row per key.
	 */
	String CREATE_MASTER_IP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MASTER_IP
			+ "("
			+ KEY_ID + " INTEGER PRIMARY KEY,"
			+ MASTER_IP + " TEXT DEFAULT ''," 
			+ MASTER_KEY + " TEXT DEFAULT ''" +" UNIQUE"
			+ ")";

	private static final String UNIQUE_ID = "unique_id";
	private static final String ORDER_TYPE = "order_type";
	private static final String ORDER_FROM = "order_from";
	private static final String ITEM_STATUS = "item_status";
	private static final String ITEM_FINISH = "item_finish";
	private static final String LAST_UPDATE_DATE_TIME = "last_update_date_time";
	private static final String TABLE_ORDER_ITEM_ADDONS = "table_order_addon";
	private static final String ADDON = "addon";
	private static final String ADDON_CODE = "addon_code";
	private static final String ADDON_NAME = "addon_name";
	private static final String ADDON_PRICE = "addon_price";
	private static final String SELECT_QTY = "select_qty";

	/**
	 * The UNIQUE triple (addon_code, line_id, kot_no) lets addOrderAddon overwrite an addon
	 * already stored for the same line of the same order instead of adding a second row.
	 */
	private String CREATE_ORDER_ADDONS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ORDER_ITEM_ADDONS
			+ "("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			
			+ ADDON_CODE +" TEXT DEFAULT ''," 
			+ ADDON_NAME +" TEXT DEFAULT ''," 
			+ KOT_NO + " TEXT DEFAULT ''," 
			+ LINE_ID + " TEXT DEFAULT ''," 
			+ ADDON_PRICE +" TEXT DEFAULT ''," 
			+ DATE_TIME +" TEXT DEFAULT ''," 
			+ SELECT_QTY + " TEXT DEFAULT '0',"
			+ "UNIQUE("+ADDON_CODE+","+LINE_ID+","+KOT_NO+")"
			+ ");";


	private static final String LAST_ORDER_STATUS = "last_order_status";
	private static final String TABLE_LOGS = "LogTable";
	
	private static final String ERROR = "error";
	
	private static final String JSON = "json";
	
	/**
	 * Error log rows written by addOrderLog and pruned by clearLogData on the date_time column.
	 */
	private static final String CREATE_LOG_TABLE= "CREATE TABLE IF NOT EXISTS " + TABLE_LOGS
			+ "("
			+ KEY_ID + " INTEGER PRIMARY KEY UNIQUE,"			
			+ KOT_NO + " TEXT DEFAULT ''," 
			+ JSON + " TEXT DEFAULT ''," 
			+ ERROR + " TEXT DEFAULT '' ," 
			+ DATE_TIME + " TEXT DEFAULT ''" 
			+ " )";

	/**
	 * SQLiteOpenHelper opens the database lazily, calling onCreate on a fresh install or onUpgrade
	 * when the stored version is below 8.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// quote a value as an SQL string literal, escaping any quotes inside it
	private static String sqlString(String value) {
		// sqlEscapeString wraps the text in single quotes and doubles any inner quote, so O'Brien
		// becomes 'O''Brien'; a null argument becomes the text "null" through String.valueOf and
		// is matched as the literal 'null'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the base tables and then applies the same ALTER steps that onUpgrade applies, so
		// a fresh install and an upgraded database end with the same columns.
		db.execSQL(CREATE_HEADER_TABLE);
		db.execSQL(CREATE_BUCKET_TABLE); 
		db.execSQL(CREATE_DISPLAY_TABLE);
		db.execSQL(CREATE_IP_TABLE);
		db.execSQL(CREATE_MASTER_IP_TABLE);
		// Each ALTER must follow its CREATE; adding a column already in the CREATE string would
		// fail, so columns live in exactly one of the two places.
		db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + MASTER_KEY + " TEXT DEFAULT ''"); 
		db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + FINISH_SUCCESS_STATUS + " TEXT DEFAULT '0'");
		db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + ORDER_FROM + " TEXT DEFAULT ''");
		db.execSQL("ALTER TABLE "+KOT_BUCKET_TABLE+ " ADD COLUMN " + ITEM_STATUS + " TEXT DEFAULT ''");
		db.execSQL("ALTER TABLE "+KOT_BUCKET_TABLE+ " ADD COLUMN " + ITEM_FINISH + " TEXT DEFAULT ''");
		db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + FINISH_DATE_TIME + " TEXT DEFAULT ''");
		db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + LAST_UPDATE_DATE_TIME + " TEXT DEFAULT ''");
		db.execSQL(CREATE_ORDER_ADDONS_TABLE); 	
		db.execSQL(CREATE_LOG_TABLE); 
		db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + LAST_ORDER_STATUS + " TEXT DEFAULT ''");
		db.execSQL("ALTER TABLE "+TABLE_DISPLAY+ " ADD COLUMN " + TARGET_ID + " TEXT DEFAULT ''");
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The blocks are not exclusive, so an upgrade runs every step newer than the old version;
		// for example, oldVersion 6 runs the <7 and <8 blocks in order, and oldVersion 3 runs all
		// five.
		if(oldVersion<4){
			db.execSQL("ALTER TABLE "+TABLE_IP+ " ADD COLUMN " + DISPLAY_NAME + " TEXT DEFAULT ''");
		}
		
		if(oldVersion<5){
			db.execSQL("ALTER TABLE "+KOT_BUCKET_TABLE+ " ADD COLUMN " + ADDON + " TEXT DEFAULT ''");
		}
		
		if(oldVersion<6){
			db.execSQL(CREATE_MASTER_IP_TABLE);
			db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + MASTER_KEY + " TEXT DEFAULT ''"); 
			db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + FINISH_SUCCESS_STATUS + " TEXT DEFAULT '0'");
		}
		
		if(oldVersion<7){
			db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + ORDER_FROM + " TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE "+KOT_BUCKET_TABLE+ " ADD COLUMN " + ITEM_STATUS + " TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE "+KOT_BUCKET_TABLE+ " ADD COLUMN " + ITEM_FINISH + " TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + FINISH_DATE_TIME + " TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + LAST_UPDATE_DATE_TIME + " TEXT DEFAULT ''");
			db.execSQL(CREATE_ORDER_ADDONS_TABLE);
			db.execSQL(CREATE_LOG_TABLE);
		}
		if(oldVersion<8){
			db.execSQL("ALTER TABLE "+KOT_HEADER_TABLE+ " ADD COLUMN " + LAST_ORDER_STATUS + " TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE "+TABLE_DISPLAY+ " ADD COLUMN " + TARGET_ID + " TEXT DEFAULT ''");
			// Runs after the target_id column is added in the same block, since it writes into
			// that column.
			updateTargetIdBelowV8(db);
			
		
		}
	}

	// fill the new target id column from the part of the display key after "D"
	public void updateTargetIdBelowV8(SQLiteDatabase db) {
		String selectQuery ="SELECT "+DISPLAY_KEY+" FROM " + TABLE_DISPLAY+ " ORDER BY id LIMIT 1";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String displayKey = cursor.getString(cursor.getColumnIndex(DISPLAY_KEY));
			// Splitting on "D" gives the text after the first D as element 1, e.g. "D7" splits to
			// ["", "7"] and targetId is "7"; a key with no D yields a one-element array, and
			// key[1] then throws ArrayIndexOutOfBoundsException.
			String[] key = displayKey.split("D");
			
			String targetId = key[1];
			System.out.println("___targetId____ " + targetId);
			
			ContentValues contentValues = new ContentValues();
			contentValues.put(TARGET_ID, targetId);
			// Writes only to the row whose id is 1, while the select took the row with the lowest
			// id.
			db.update(TABLE_DISPLAY, contentValues, "id = 1", null);
		}
		cursor.close();
	}
	
	//Add Master User Ip
	public void updateMasterIpTable(String masterKey, String masterIp) {
		
		// Both arguments must be non-null since equals is called on them; an empty key or IP
		// leaves the table unchanged.
		if (!masterKey.equals("") && !masterIp.equals("")) {
			
			ContentValues values = new ContentValues();
			SQLiteDatabase db = getWritableDatabase();
			values.put(MASTER_IP, masterIp);
			values.put(MASTER_KEY, masterKey);

			// Because master_key is UNIQUE, calling this again with the same key updates the
			// stored IP rather than adding a row.
			db.replace(TABLE_MASTER_IP, null, values);
		}

	}

	public boolean updateNewAppKey(String newKey) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();
		values.put(MASTER_KEY, newKey);

		// With a null where clause every display row gets the new key; the result is false only
		// when no display is registered.
		int nRowsUpdated = db.update(TABLE_DISPLAY, values, null, null);
		db.close();
		if (nRowsUpdated > 0) {

			return true;
		}

		return false;
	}

	// add orders
	public void addOrder(Order order) {

		// Skips orders whose KOT number is already stored, so a resent order keeps its existing
		// status and timestamps.
		if (!isKotExistInHeaderTable(order.kotNumber)) {	
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentValues = new ContentValues();

			// Both date_time and last_update_date_time get this local "yyyy-MM-dd HH:mm:ss" text,
			// a format SQLite's datetime() can parse for the ORDER BY clauses below.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();
			String now = sdf.format(d);

			contentValues.put(KOT_NO, order.kotNumber);
			contentValues.put(INV_NO, order.invNumber);
			contentValues.put(ORDER_ID, order.orderId);
			contentValues.put(KOT_STATUS, Utility.NORMAL_ORDER);
			contentValues.put(DATE_TIME, now);
			contentValues.put(LAST_UPDATE_DATE_TIME, now);
			contentValues.put(MASTER_KEY, order.masterKey);
			contentValues.put(UNIQUE_ID, order.uniqueId);
			contentValues.put(TARGET_ID, order.targetId);
			contentValues.put(ORDER_FROM, order.orderFrom);
			contentValues.put(CASHIER, order.cashier);
			contentValues.put(KOT_TABLE_NAME, order.kotTableName);
			contentValues.put(ORDER_TYPE, order.orderType);

			// order.comment must be non-null because length() is called on it; an empty comment is
			// stored as "N/A".
			if (order.comment.length() == 0) {
				contentValues.put(COMMENT_HEADER, "N/A");
			} else {
				contentValues.put(COMMENT_HEADER, order.comment);
			}

			if (order.kotNumber != null) {
				// A null KOT number never writes a row, although isKotExistInHeaderTable above has
				// already searched for the literal 'null'.
				db.replace(KOT_HEADER_TABLE, null, contentValues);
			}

			db.close();
		}
	}

	// add bucket items
	public void addItems(Item item) {
		
		System.out.println("___addItems__ "+item.itemName+" - "+item.itemStatus);
		
		ContentValues contentValues = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();
		contentValues.put(ROW_ID, item.lineId);
		contentValues.put(ITEM_CODE, item.itemCode);
		contentValues.put(ITEM_NAME, item.itemName);
		contentValues.put(QTY, item.qty);
		contentValues.put(KOT_NO, item.kotNumber);

		// A null note is stored as an empty string.
		if (item.kotNote != null) {
			contentValues.put(NOTE, item.kotNote);
		} else {
			contentValues.put(NOTE, "");
		}
		
		contentValues.put(ITEM_STATUS, item.itemStatus);
		contentValues.put(ADDON, item.addon);

		// Uses insert, not replace, so calling this twice for the same line stores two rows;
		// callers clear old lines with deleteBucketItems first.
		if (item.kotNumber != null) {
			db.insert(KOT_BUCKET_TABLE, null, contentValues);
		}		
		db.close();
	}

	// delete bucket items
	public void deleteBucketItems(String kotNo) {		
		SQLiteDatabase db = getWritableDatabase();

		// Removes every line of the order except those whose item_status equals
		// Utility.CANCEL_ITEM, so cancelled lines survive a reload of the order's items.
		String query = "DELETE FROM " + KOT_BUCKET_TABLE + " WHERE " + KOT_NO
				+ " = " + sqlString(kotNo) + " AND "+ITEM_STATUS+" != '"+Utility.CANCEL_ITEM+"'";
		db.execSQL(query);

		db.close();
	}

	
	public List<Order> getPastOrders() {
		// Hidden orders only, newest finish time first.
		String selectQuery = "SELECT * FROM " + KOT_HEADER_TABLE 
				+ " WHERE " + KOT_STATUS
				+ " = " + Utility.HIDE_ORDER 				
				+" ORDER BY datetime("+FINISH_DATE_TIME+") DESC ";
		
		return getOrders(selectQuery);
	}
	
	public List<Order> getAllOrders() {
		// Every order that is not hidden, most recently updated first; updateLastDateTime moves an
		// order to the top.
		String selectQuery = "SELECT * FROM " + KOT_HEADER_TABLE 
				+ " WHERE " + KOT_STATUS
				+ " != " + Utility.HIDE_ORDER 				
				+" ORDER BY datetime("+LAST_UPDATE_DATE_TIME+") DESC ";
		
		return getOrders(selectQuery);
	}

	/**
	 * Maps each row through getOrder(Cursor); a query with no rows returns an empty list.
	 */
	private List<Order> getOrders(String selectQuery) {
		List<Order> order = new ArrayList<Order>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			do {
				order.add(getOrder(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return order;
	}

	public Order getOrderByKotNumber(String kotnumber) {
		// Looks up the header row by KOT number, quoted through sqlString.
		String selectQuery = "SELECT * FROM "+KOT_HEADER_TABLE+" WHERE "+KOT_NO+" = "+sqlString(kotnumber) ;
		return getOrder(selectQuery);
	}
	
	/**
	 * Returns an empty Order, not null, when no row matches; when several match, only the first is
	 * read.
	 */
	public Order getOrder(String selectQuery) {		
		Order order = new Order();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.getCount()>0) {
			c.moveToFirst();
			order = getOrder(c);
		}		
		c.close();
		db.close();
		return order;
	}
	
	/**
	 * The caller must have moved the cursor onto a row of a header-table query that selects all
	 * columns, since every column index is looked up by name.
	 */
	public Order getOrder(Cursor cursor){
		Order order = new Order();
		order.id = cursor.getString((cursor.getColumnIndex(KEY_ID)));
		order.masterKey = cursor.getString((cursor.getColumnIndex(MASTER_KEY)));
		order.kotNumber = cursor.getString((cursor.getColumnIndex(KOT_NO)));
		order.uniqueId = cursor.getString((cursor.getColumnIndex(UNIQUE_ID)));
		order.invNumber = cursor.getString((cursor.getColumnIndex(INV_NO)));
		order.orderId = cursor.getString((cursor.getColumnIndex(ORDER_ID)));
		order.comment = cursor.getString((cursor.getColumnIndex(COMMENT_HEADER)));
		order.dateTime = cursor.getString((cursor.getColumnIndex(DATE_TIME)));
		order.kotStatus = cursor.getInt((cursor.getColumnIndex(KOT_STATUS)));
		order.kotTableName = cursor.getString((cursor.getColumnIndex(KOT_TABLE_NAME)));
		order.orderFrom = cursor.getString((cursor.getColumnIndex(ORDER_FROM)));
		order.cashier = cursor.getString((cursor.getColumnIndex(CASHIER)));
		order.orderType = cursor.getString((cursor.getColumnIndex(ORDER_TYPE)));
		order.finishDateTime = cursor.getString((cursor.getColumnIndex(FINISH_DATE_TIME)));
		// Holds the status the order had before it was hidden, as kept by updateStatus.
		order.lastOrderStatus = cursor.getInt((cursor.getColumnIndex(LAST_ORDER_STATUS)));
		return order;
	}

	public List<Item> getItemsInOrders(String kotNo) {
		String selectQuery = "SELECT * FROM " + KOT_BUCKET_TABLE + " WHERE " + KOT_NO + " = " + sqlString(kotNo);
		return getItems(selectQuery);
	}

	/**
	 * Same row-to-Item loop as getOrders; an empty result gives an empty list.
	 */
	private List<Item> getItems(String selectQuery) {
		List<Item> itemList = new ArrayList<Item>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Item item = new Item();
				item.id = cursor.getString(cursor.getColumnIndex(KEY_ID));
				item.kotNumber = cursor.getString(cursor.getColumnIndex(KOT_NO));
				item.lineId = cursor.getString(cursor.getColumnIndex(ROW_ID));
				item.itemCode = cursor.getString(cursor.getColumnIndex(ITEM_CODE));
				item.itemName = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
				// Quantity is read as a double here, whereas getBucketData and getNeedsItems read
				// it with getInt.
				item.qty = cursor.getDouble(cursor.getColumnIndex(QTY));
				item.itemStatus = cursor.getInt(cursor.getColumnIndex(ITEM_STATUS));
				item.kotNote = cursor.getString(cursor.getColumnIndex(NOTE));
				item.itemFinish = cursor.getInt(cursor.getColumnIndex(ITEM_FINISH));
				item.addon = cursor.getString(cursor.getColumnIndex(ADDON));
				itemList.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;
	}

	// get orders whose status is not 0, together with their bucket item names
	public ArrayList<KotItems> getNeedsItems() {
		// For each header row whose status is not '0', newest id first, runs a second query on the
		// bucket table and builds display strings for its lines.
		ArrayList<KotItems> itemsBean = new ArrayList<KotItems>();
		
		
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  *  FROM " + KOT_HEADER_TABLE
				+ " WHERE " +KOT_STATUS+" != '0'"                  
				+ " ORDER BY "+KEY_ID+" DESC";

		Cursor cursor = db.rawQuery(selectQuery, null);

		List<String> items = new ArrayList<String>();

		// A single Item is reused for every bucket row of every order; only its values are copied
		// into the lists, so no list holds this object.
		Item item = new Item();

		SQLiteDatabase dbs = this.getReadableDatabase();

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				KotItems kotItem = new KotItems();

				// Get KOT Head Data
				kotItem.id = cursor.getInt((cursor.getColumnIndex(KEY_ID)));
				kotItem.kotNo = cursor.getString(cursor.getColumnIndex(KOT_NO));
				kotItem.inv_no = cursor
						.getString((cursor.getColumnIndex(INV_NO)));
				kotItem.date_time = cursor.getString((cursor
						.getColumnIndex(DATE_TIME)));
				kotItem.kot_status = cursor.getInt((cursor
						.getColumnIndex(KOT_STATUS)));
				kotItem.kot_tablename = cursor.getString(cursor
						.getColumnIndex(KOT_TABLE_NAME));
				kotItem.OrderType = cursor.getString(cursor
						.getColumnIndex(ORDER_TYPE));
				kotItem.discription = cursor.getString(cursor
						.getColumnIndex(COMMENT_HEADER));
				kotItem.orderId = cursor.getString(cursor
						.getColumnIndex(ORDER_ID));
				kotItem.ip = cursor.getString(cursor
						.getColumnIndex(POS_IP));
				kotItem.targetId = cursor.getString(cursor
						.getColumnIndex(TARGET_ID));
				kotItem.uniqueId = cursor.getString(cursor
						.getColumnIndex(UNIQUE_ID));
				kotItem.user = cursor.getString(cursor
						.getColumnIndex(ORDER_FROM));
				kotItem.kot_tablename = cursor.getString((cursor.getColumnIndex(KOT_TABLE_NAME)));
				kotItem.status = cursor.getInt((cursor.getColumnIndex(KOT_STATUS)));
				// cancel_order is 1 exactly when the status equals Utility.CANCEL_ORDER, else 0.
				kotItem.cancel_order = kotItem.status == Utility.CANCEL_ORDER ? 1 : 0;
				kotItem.masterKey = cursor.getString((cursor.getColumnIndex(MASTER_KEY)));
				kotItem.orderType = cursor.getString((cursor.getColumnIndex(ORDER_TYPE)));
				
				// Get Item Name from Bucket Table
				Cursor cs2 = dbs .rawQuery(" SELECT * FROM " + KOT_BUCKET_TABLE
								+ " WHERE " + KOT_NO + " = " + sqlString(kotItem.kotNo), null);

				List<String> itemArray = new ArrayList<String>();
				List<String> comment_b = new ArrayList<String>();
				List<String> item_key_val = new ArrayList<String>();

				if (cs2.getCount() > 0) {
					cs2.moveToFirst();
					do {
						HashMap<String, String> itemArr = new HashMap<String, String>();

						item.id = cs2.getString((cs2.getColumnIndex(KEY_ID)));
						item.kotNumber = cs2.getString((cs2.getColumnIndex(KOT_NO)));
						item.itemName = cs2.getString((cs2.getColumnIndex(ITEM_NAME)));
						item.qty = cs2.getInt((cs2.getColumnIndex(QTY)));
						item.comment = cs2.getString((cs2.getColumnIndex(COMMENT_BUCKET)));
						
						String strQty = String.valueOf(item.qty);
						// For a line named Tea with quantity 2 this builds "Tea  :  2.0", because
						// item.qty holds a floating value that String.valueOf prints with a
						// decimal.
						String itemNames = item.itemName + "  :  " + strQty;

						item_key_val.add(String.valueOf(item.id));
						itemArray.add(itemNames);
						comment_b.add(item.comment);

						// The lists are reassigned on each pass but are the same objects, so after
						// the loop they hold every line in row order.
						kotItem.item_name = itemArray;
						kotItem.comment_b = comment_b;
						kotItem.item_key_val = item_key_val;
						// Overwritten for each line, so addons ends with the value from the
						// order's last bucket row.
						kotItem.addons = cs2.getString((cs2.getColumnIndex(ADDON)));
					} while (cs2.moveToNext());
				}
				cs2.close();
				itemsBean.add(kotItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return itemsBean;
	}

	/**
	 * Lines of one order with comment, addon, finish and status fields; returns an empty list when
	 * the order has none.
	 */
	public ArrayList<Item> getBucketData(String kotNo) {

		ArrayList<Item> itemList = new ArrayList<Item>();
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(" SELECT * FROM " + KOT_BUCKET_TABLE
				+ " WHERE " + KOT_NO + " = " + sqlString(kotNo), null);
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			do {
				
				Item item = new Item();
				item.id = cursor.getString((cursor.getColumnIndex(KEY_ID)));
				item.kotNumber = cursor.getString((cursor
						.getColumnIndex(KOT_NO)));
				item.itemName = cursor.getString((cursor.getColumnIndex(ITEM_NAME)));
				item.qty = cursor.getInt((cursor.getColumnIndex(QTY)));
				item.comment = cursor.getString((cursor.getColumnIndex(COMMENT_BUCKET)));
				item.addon =cursor.getString((cursor.getColumnIndex(ADDON)));
				item.itemFinish = cursor.getInt(cursor.getColumnIndex(ITEM_FINISH));
				item.itemStatus = cursor.getInt(cursor.getColumnIndex(ITEM_STATUS));
				itemList.add(item);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;
	}
	
	/**
	 * Looks up a single bucket row by its id; with no match the returned object keeps its
	 * defaults, and qty is read as text.
	 */
	public ExpListParentText getNameandQty(String bucketId) { 

		ExpListParentText nameList = new ExpListParentText();
		
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(" SELECT * FROM " + KOT_BUCKET_TABLE
				+ " WHERE " + KEY_ID + " = " + sqlString(bucketId), null);
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			do {
				BucketItem item = new BucketItem();
				item.name = cursor.getString((cursor.getColumnIndex(ITEM_NAME)));
				item.qty = cursor.getString((cursor.getColumnIndex(QTY)));

				nameList.name = item.name;
				nameList.qty = item.qty;
				nameList.addOn = cursor.getString((cursor.getColumnIndex(ADDON)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return nameList;
	}

	/**
	 * Removes the header and every bucket line of the order, cancelled ones included; stored
	 * addons are left for deleteAddon.
	 */
	public void deleteHeader(String kotNo) {	
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteDatabase db2 = this.getWritableDatabase();
		
		String query = "DELETE FROM " + KOT_HEADER_TABLE + " WHERE " + KOT_NO+ " = " + sqlString(kotNo);
		String query2 = "DELETE FROM " + KOT_BUCKET_TABLE + " WHERE " + KOT_NO+ " = " + sqlString(kotNo);
		
		db.execSQL(query);
		db2.execSQL(query2);

		db.close();
		db2.close();
	}
	
	/**
	 * Sets the status; for any status other than hidden it also copies it into last_order_status.
	 * For example, finishing and then hiding an order leaves status at HIDE_ORDER and
	 * last_order_status at FINISH_ORDER.
	 */
	public void updateStatus(String kotNumber, int status) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		contentValues.put(KOT_STATUS, status);
		
		if (status != Utility.HIDE_ORDER) {
			contentValues.put(LAST_ORDER_STATUS, status);
		}
		
		db.update(KOT_HEADER_TABLE, contentValues, KOT_NO +" = "+sqlString(kotNumber), null);
		db.close();

	}
	/**
	 * Stamps the finish time in the same text format that getPastOrders sorts with datetime().
	 */
	public void updateFinishTime(String kotNumber) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		String now = sdf.format(d);
		
		contentValues.put(FINISH_DATE_TIME, now);
		
		db.update(KOT_HEADER_TABLE, contentValues, KOT_NO +" = "+sqlString(kotNumber), null);
		db.close();

	}

	/**
	 * A non-zero value drops the order out of getOrdersToFinish, whose query requires
	 * finish_success_status = 0.
	 */
	public void updateFinishSuccessStatus(String kot, int status) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();

		contentValues.put(FINISH_SUCCESS_STATUS, status);

		db.update(KOT_HEADER_TABLE, contentValues, KOT_NO +" = "+sqlString(kot), null);
		db.close();

	}

	public void updateTableAndDiscription(String kotNumber, String tableName,
			String kotDescription) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();

		// Resetting finish_success_status to 0 puts a finished or hidden order back into
		// getOrdersToFinish after its table or description changes.
		contentValues.put(FINISH_SUCCESS_STATUS, 0);
		contentValues.put(KOT_TABLE_NAME, tableName);
		contentValues.put(COMMENT_HEADER, kotDescription);

		db.update(KOT_HEADER_TABLE, contentValues, KOT_NO +" =  "+sqlString(kotNumber), null);
		db.close();

	}

	/**
	 * True when at least one header row has this KOT number; null is searched as the literal
	 * 'null'.
	 */
	public boolean isKotExistInHeaderTable(String kotNo) {
		boolean isExist = false;

		String selectQuery = "SELECT " + KOT_NO + " FROM " + KOT_HEADER_TABLE
				+ " WHERE " + KOT_NO + " = " + sqlString(kotNo);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			isExist = true;
		}
		System.out.println("bvbv "+isExist+" kotNo "+kotNo+" count "+cursor.getCount());
		
		cursor.close();
		db.close();

		return isExist;
	}


	/**
	 * Inserts a new row each call; getDisplay and isRegister only ever read the row with the
	 * lowest id.
	 */
	public void addDisplay(String displyaID, String displayKey, String masterKey, String targetId) {	
		ContentValues contentValues = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();

		contentValues.put(DISPLAY_ID, displyaID);
		contentValues.put(DISPLAY_KEY, displayKey);
		contentValues.put(MASTER_KEY, masterKey);
		contentValues.put(TARGET_ID, targetId);
		db.insert(TABLE_DISPLAY, null, contentValues);
		db.close();
	}

	// get display data
	public Display getDisplay() {
		Display display = new Display();
		
		SQLiteDatabase db = this.getReadableDatabase();

		// LIMIT 1 means the loop runs at most once; with no rows the returned Display keeps its
		// defaults.
		String selectQuery = "SELECT * FROM " + TABLE_DISPLAY + " ORDER BY "
				+ KEY_ID + " LIMIT 1";
		
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				display.displyaID = cursor.getString((cursor.getColumnIndex(DISPLAY_ID)));
				display.displayKey = cursor.getString((cursor.getColumnIndex(DISPLAY_KEY)));
				display.displayMasterKey = cursor.getString((cursor.getColumnIndex(MASTER_KEY)));
				display.targetId = cursor.getString((cursor.getColumnIndex(TARGET_ID)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return display;
	}

	// check whether the display is registered
	public boolean isRegister() {
		// Registered means at least one display row exists.
		boolean isReg = false;

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_DISPLAY + " ORDER BY "
				+ KEY_ID + " LIMIT 1";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			isReg = true;
		} else {
			isReg = false;
		}
		cursor.close();

		db.close();
		return isReg;
	}

	// save this display's IP and name
	public void insertMyIp(String ip, String displayName) {
		ContentValues contentValues = new ContentValues();
		SQLiteDatabase db = this.getWritableDatabase();
		// The fixed id 1 with replace keeps at most one row, so each call overwrites the saved IP
		// and name.
		contentValues.put(KEY_ID, 1);
		contentValues.put(DISPLAY_IP, ip);
		contentValues.put(DISPLAY_NAME, displayName);
		db.replace(TABLE_IP, null, contentValues);

		db.close();

	}

	// Get Saved IP
	public String getSavedIP() {
		// Returns "" when no IP has been saved.
		String ip = "";

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_IP + " ORDER BY "
				+ KEY_ID + " LIMIT 1";
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ip = cursor.getString((cursor.getColumnIndex(DISPLAY_IP)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return ip;
	}

	public void updateDisplayName(String name) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();

		contentValues.put(DISPLAY_NAME, name);
		// Only changes the row with id 1 that insertMyIp writes; before the first insert it
		// changes nothing.
		db.update(TABLE_IP, contentValues, KEY_ID + " =  1 ", null);
		db.close();
	}

	public String getDisplayName() {
		// Returns "" when no name has been saved.
		String name = "";

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_IP + " ORDER BY "
				+ KEY_ID + " LIMIT 1";
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				name = cursor.getString((cursor.getColumnIndex(DISPLAY_NAME)));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return name;
	}

	// get Count of NORMAL_ORDER and REOPEN_ORDER from header without finished.
	public int getOrderCount() {
		int count = 0;

		String selectQuery = "SELECT * FROM " + KOT_HEADER_TABLE + " WHERE "
				+ KOT_STATUS + " = '" + Utility.NORMAL_ORDER + "' OR "
				+ KOT_STATUS + " = '" + Utility.REOPEN_ORDER + "'";
		System.out.println("sdsddeefef "+selectQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();

		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Falls back to Utility.NORMAL_ORDER when the KOT number is not stored.
	 */
	public int getStatus(String kot) {
		int status = Utility.NORMAL_ORDER;
		String selectQuery = "SELECT " + KOT_STATUS + " FROM "
				+ KOT_HEADER_TABLE + " WHERE " + KOT_NO + " = " + sqlString(kot);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			status = cursor.getInt((cursor.getColumnIndex(KOT_STATUS)));
		}
		cursor.close();
		db.close();

		return status;

	}

	/**
	 * Returns "" when no IP is stored for the master key.
	 */
	public String getIp(String mKey) {
		String mIp = "";

		String selectQuery = "SELECT " + MASTER_IP + " FROM "
				+ TABLE_MASTER_IP + " WHERE " + MASTER_KEY + " = " + sqlString(mKey);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			mIp = cursor.getString((cursor.getColumnIndex(MASTER_IP)));
		}
		cursor.close();
		db.close();

		return mIp;

	}

	public void updateTableNames(String kotCode) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		// Overwrites the table name of the matching header with a fixed literal; other columns are
		// untouched.
		contentValues.put(KOT_TABLE_NAME, "jdhj");
		db.update(KOT_HEADER_TABLE, contentValues, KOT_NO +" = "+sqlString(kotCode), null);
		db.close();
	}

	public List<FinishOrder> getOrdersToFinish() {
		List<FinishOrder> finishList = new ArrayList<FinishOrder>();

		// Picks finished or hidden orders whose finish has not yet been marked successful via
		// updateFinishSuccessStatus.
		String selectQuery = "SELECT * FROM " + KOT_HEADER_TABLE + " WHERE ("
				+ KOT_STATUS + " = " + Utility.FINISH_ORDER + " OR "
				+ KOT_STATUS + " = " + Utility.HIDE_ORDER + ")"
				+ " AND " + FINISH_SUCCESS_STATUS + " = 0";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor kotCursor = db.rawQuery(selectQuery, null);

		if (kotCursor.getCount() > 0) {
			kotCursor.moveToFirst();
			do {
				FinishOrder finishOrder = new FinishOrder();
				// isFinished is always 1 here, since only finished or hidden orders are selected.
				finishOrder.isFinished = 1;
				finishOrder.kotNumber = kotCursor.getString(kotCursor
						.getColumnIndex(KOT_NO));
				finishOrder.uniqueId = kotCursor.getString(kotCursor
						.getColumnIndex(UNIQUE_ID));
				finishOrder.targetId = kotCursor.getString(kotCursor
						.getColumnIndex(TARGET_ID));
				finishOrder.masterKey = kotCursor.getString(kotCursor.getColumnIndex(MASTER_KEY));
				finishList.add(finishOrder);
			} while (kotCursor.moveToNext());
		}
		kotCursor.close();
		db.close();
		return finishList;
	}
	
	/**
	 * Same selection narrowed to one master key; unlike the overload above it leaves masterKey
	 * unset on each result.
	 */
	public List<FinishOrder> getOrdersToFinish(String mKey) {
		List<FinishOrder> finishList = new ArrayList<FinishOrder>();

		String selectQuery = "SELECT * FROM " + KOT_HEADER_TABLE + " WHERE ("
				+ KOT_STATUS + " = " + Utility.FINISH_ORDER + " OR "
				+ KOT_STATUS + " = " + Utility.HIDE_ORDER + ")"
				+ " AND " + FINISH_SUCCESS_STATUS + " = 0"
				+ " AND " + MASTER_KEY + " = "+sqlString(mKey);

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor kotCursor = db.rawQuery(selectQuery, null);

		if (kotCursor.getCount() > 0) {
			kotCursor.moveToFirst();
			do {
				FinishOrder finishOrder = new FinishOrder();
				finishOrder.isFinished = 1;
				finishOrder.kotNumber = kotCursor.getString(kotCursor
						.getColumnIndex(KOT_NO));
				finishOrder.uniqueId = kotCursor.getString(kotCursor
						.getColumnIndex(UNIQUE_ID));
				finishOrder.targetId = kotCursor.getString(kotCursor
						.getColumnIndex(TARGET_ID));
				finishList.add(finishOrder);
			} while (kotCursor.moveToNext());
		}
		kotCursor.close();
		db.close();
		return finishList;
	}
	
	public void updateLastDateTime(String kotNumber) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		String now = sdf.format(d);
		
		contentValues.put(LAST_UPDATE_DATE_TIME, now);
		
		// Bumping last_update_date_time moves the order to the front of getAllOrders.
		db.update(KOT_HEADER_TABLE, contentValues, KOT_NO +" = "+sqlString(kotNumber), null);
		db.close();

	}



	public void addOrderAddon(Addon addon) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(ADDON_CODE, addon.code);
		contentValues.put(ADDON_NAME, addon.name);
		contentValues.put(ADDON_PRICE, addon.price);
		contentValues.put(KOT_NO, addon.kotNumber);
		contentValues.put(LINE_ID, addon.lineNumber);
		contentValues.put(SELECT_QTY, addon.qty);

		// Replace relies on the UNIQUE (addon_code, line_id, kot_no) constraint, so a resent addon
		// for the same line swaps in its new price and quantity; date_time is not set and keeps
		// its '' default.
		long insert = db.replace(TABLE_ORDER_ITEM_ADDONS, null, contentValues);
		System.out.println("asasasasa 2 "+insert);
		db.close();
	}
	
	public void deleteAddon(String kot) {
		// Removes every addon of the order, across all its lines.
		String query = "DELETE FROM " + TABLE_ORDER_ITEM_ADDONS + " WHERE " + KOT_NO+ " = " + sqlString(kot);
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query);
		db.close();
	}
	
	

	public List<Addon> getAddonList(String kot, String lineId) {
		// Addons for one line of one order.
		String selectQuery = "SELECT * FROM "+TABLE_ORDER_ITEM_ADDONS
				+" WHERE "+LINE_ID+" = "+sqlString(lineId)
						+" AND "+KOT_NO+" = "+sqlString(kot);
		
		return getOrderItemAddonList(selectQuery);

	}	
	
	public List<Addon> getAddonList(String kot) {
		// Addons for every line of the order.
		String selectQuery = "SELECT * FROM "+TABLE_ORDER_ITEM_ADDONS
				+" WHERE "+KOT_NO+" = "+sqlString(kot);		
		return getOrderItemAddonList(selectQuery);
	}


	public List<Addon> getOrderItemAddonList(String selectQuery) {
		System.out.println("____getOrderItemAddonList____ "+selectQuery);
		
		List<Addon> orderAddons = new ArrayList<Addon>();
		SQLiteDatabase db = this.getWritableDatabase();		
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.getCount() > 0) {
			
			cursor.moveToFirst();
			do {
				Addon addon = new Addon();
				addon.code = cursor.getString(cursor.getColumnIndex(ADDON_CODE));
				addon.name = cursor.getString(cursor.getColumnIndex(ADDON_NAME));
				addon.lineNumber = cursor.getString(cursor.getColumnIndex(LINE_ID));
				addon.kotNumber = cursor.getString(cursor.getColumnIndex(KOT_NO));
				// price and select_qty are stored as TEXT and read with getDouble, which relies on
				// SQLite converting numeric text, e.g. "2" gives 2.0.
				addon.price = cursor.getDouble(cursor.getColumnIndex(ADDON_PRICE));
				addon.qty = cursor.getDouble(cursor.getColumnIndex(SELECT_QTY));

				orderAddons.add(addon);

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return orderAddons;
		
	}
	
	public void addOrderLog(OrderLog orderLog) {
		
		// The timestamp uses the same local format as the header rows, so date() in clearLogData
		// can parse it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		String now = sdf.format(d);
		
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(KOT_NO, orderLog.kotNumber);
		contentValues.put(JSON, orderLog.json);
		contentValues.put(ERROR, orderLog.error);
		contentValues.put(DATE_TIME, now);

		long insert = db.insert(TABLE_LOGS, null, contentValues);
		System.out.println("asasasasa 2 "+insert);
		db.close();

	}
	
	public void clearLogData() {
		// Deletes every log row whose date is 30 or more days before the current date as SQLite
		// computes it; date() drops the time of day, so the cut falls on whole days.
		String delteQuery ="DELETE FROM "+TABLE_LOGS+" WHERE date("+DATE_TIME+") <= date('now','-30 day')";
		System.out.println("alpaaap "+delteQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(delteQuery);
		db.close();
	}
}
