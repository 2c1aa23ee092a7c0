package com.pridatia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Same schema and methods as DataLinkCustom, kept in its own database file. Rows here are separate
 * from that class.
 */
public class DataLinkCustomDownload extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "linkcustomaecdasdownsloadtabase";
    private static final int DATABASE_VERSION = 1;
    
    private static final String TABLE_NAME = "linkcustomaecdasdownsloadtatable";
    public static final String COLUMN_ID = "Code";
    public static final String COL_1 = "col1";
    public static final String COL_2 = "col2";
    public static final String COL_3 = "col3";
    public static final String COL_4 = "col4";
    public static final String COL_5 = "col5";
    public static final String COL_6 = "col6";
    public static final String COL_7 = "col7";
    public static final String COL_8 = "col8";
    public static final String COL_9 = "col9";
    public static final String COL_10 = "col10";
	
    public DataLinkCustomDownload(Context context) {
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
		 //3rd argument to be passed is CursorFactory instance
	}
    
    // Creating Table
    @Override
    public void onCreate(SQLiteDatabase db) {
		// Readers index columns 0 to 10 by position, so the order here is part of the contract.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ("+
                COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                COL_1+" TEXT(100), "+
                COL_2+" TEXT(100), "+
                COL_3+" TEXT(100), "+
                COL_4+" TEXT(100), "+
                COL_5+" TEXT(100), "+
                COL_6+" TEXT(100), "+
                COL_7+" TEXT(100), "+
                COL_8+" TEXT(100), "+
                COL_9+" TEXT(100), "+
                COL_10+" TEXT(100));"
        		);
		Log.d("CREATE TABLE", "Create Table Successfully.");
    }
    
    //----------️------------️-Function Insert------------️-------------️
    public long InsertData(String Code,String col1,String col2,
						   String col3,String col4,String col5,String col6,
						   String col7,String col8,String col9,String col10){

    	// db contains full permission to both read and write in SQLite db
	   try {
		   SQLiteDatabase db = this.getWritableDatabase();
    	   ContentValues values = new ContentValues();
    	   // A null Code lets SQLite assign the id. A duplicate or non-numeric Code makes insert
    	   // return -1.
    	   values.put(COLUMN_ID, Code);
    	   values.put(COL_1, col1);
    	   values.put(COL_2, col2);
    	   values.put(COL_3, col3);
    	   values.put(COL_4, col4);
    	   values.put(COL_5, col5);
		   values.put(COL_6, col6);
		   values.put(COL_7, col7);
		   values.put(COL_8, col8);
		   values.put(COL_9, col9);
		   values.put(COL_10, col10);
    	   long rowId = db.insert(TABLE_NAME, null, values);//(table name, values)
    	   db.close();
    	   return rowId;//return row id of the inserted row.
		} catch (Exception e) {
			// Exceptions, such as the database failing to open, also map to -1.
			return -1;
		}
    }
    
    
    //----------️------------️-Function Select Code------------️-------------️
    public String[] SelectDataCode(String Code){
    	
    	try {
    		SQLiteDatabase db = this.getReadableDatabase();
	    	
	    	// String.valueOf on a null Code gives "null", so nothing matches and the result is
	    	// null.
	    	Cursor cursor = db.query(TABLE_NAME, new String[]{"*"}, 
	    			COLUMN_ID+"=?", new String[]{String.valueOf(Code)},
	    			null, null, null, null);
	         
	        String Str_0 = null;
	        String Str_1 = null;
	        String Str_2 = null;
	        String Str_3 = null;
	        String Str_4 = null;
	        String Str_5 = null;
	        String Str_6 = null;
	        String Str_7 = null;
	        String Str_8 = null;
	        String Str_9 = null;
	        String Str_10 = null;
	        // stays null when no row matches
	        String data_cursor[] = null;
	        
	    	// Only the first matching row is copied into the 11-element array.
	    	if (cursor != null && cursor.moveToFirst()) {
		         Str_0 = cursor.getString(0);//0 for id index
		         Str_1 = cursor.getString(1);//1 for index of col1
		         Str_2 = cursor.getString(2);//2 for index of col2
		         Str_3 = cursor.getString(3);//3 for index of col3
		         Str_4 = cursor.getString(4);//4 for index of col4
                Str_5 = cursor.getString(5);
                Str_6 = cursor.getString(6);//6 for index of col6
                Str_7 = cursor.getString(7);//7 for index of col7
                Str_8 = cursor.getString(8);//8 for index of col8
                Str_9 = cursor.getString(9);//9 for index of col9
                Str_10 = cursor.getString(10);//10 for index of col10
                data_cursor = new String[]{Str_0,
					  	Str_1,
						Str_2,
	    				Str_3,
						Str_4,
	    				Str_5,
                        Str_6,
	    				Str_7,
                        Str_8,
                        Str_9,
                        Str_10};
			  }
	    	cursor.close();
	    	db.close();
	    	return data_cursor;
			} catch (Exception e) {
				// null covers both no match and any failure.
				return null;
			}
    }
    
    //----------️------------️-Function Select User_accout------------️-------------️

    public String[] SelectDataUser_accout(String User_accout){
    	
    	try {
    		SQLiteDatabase db = this.getReadableDatabase();
	    	
	    	// col1 may repeat. Only the first row SQLite yields is returned.
	    	Cursor cursor = db.query(TABLE_NAME, new String[]{"*"}, 
	    			COL_1+"=?", new String[]{String.valueOf(User_accout)},
	    			null, null, null, null);
	         
	        String Str_0 = null;
	        String Str_1 = null;
	        String Str_2 = null;
	        String Str_3 = null;
	        String Str_4 = null;
	        String Str_5 = null;
	        String Str_6 = null;
	        String Str_7 = null;
	        String Str_8 = null;
	        String Str_9 = null;
	        String Str_10 = null;
	        // stays null when no row matches
	        String data_cursor[] = null;
	        
	    	if (cursor != null && cursor.moveToFirst()) {
		         Str_0 = cursor.getString(0);//0 for id index
		         Str_1 = cursor.getString(1);//1 for index of col1
		         Str_2 = cursor.getString(2);//2 for index of col2
		         Str_3 = cursor.getString(3);//3 for index of col3
		         Str_4 = cursor.getString(4);//4 for index of col4
                Str_5 = cursor.getString(5);
                Str_6 = cursor.getString(6);//6 for index of col6
                Str_7 = cursor.getString(7);//7 for index of col7
                Str_8 = cursor.getString(8);//8 for index of col8
                Str_9 = cursor.getString(9);//9 for index of col9
                Str_10 = cursor.getString(10);//10 for index of col10
                data_cursor = new String[]{Str_0,
					  	Str_1,
                        Str_2,
	    				Str_3,
                        Str_4,
	    				Str_5,
                        Str_6,
	    				Str_7,
                        Str_8,
                        Str_9,
                        Str_10};
			  }
	    	cursor.close();
	    	db.close();
	    	return data_cursor;
			} catch (Exception e) {
				return null;
			}
    }

	//----------️------------️-Function Select Link------------️-------------️

	public String[] SelectLink(String link){

		try {
			SQLiteDatabase db = this.getReadableDatabase();

			// Identical lookup to SelectDataUser_accout.
			Cursor cursor = db.query(TABLE_NAME, new String[]{"*"},
					COL_1+"=?", new String[]{String.valueOf(link)},
					null, null, null, null);

			String Str_0 = null;
			String Str_1 = null;
			String Str_2 = null;
			String Str_3 = null;
			String Str_4 = null;
			String Str_5 = null;
			String Str_6 = null;
			String Str_7 = null;
			String Str_8 = null;
			String Str_9 = null;
			String Str_10 = null;
			// stays null when no row matches
			String data_cursor[] = null;

			if (cursor != null && cursor.moveToFirst()) {
				Str_0 = cursor.getString(0);//0 for id index
				Str_1 = cursor.getString(1);//1 for index of col1
				Str_2 = cursor.getString(2);//2 for index of col2
				Str_3 = cursor.getString(3);//3 for index of col3
				Str_4 = cursor.getString(4);//4 for index of col4
				Str_5 = cursor.getString(5);
				Str_6 = cursor.getString(6);//6 for index of col6
				Str_7 = cursor.getString(7);//7 for index of col7
				Str_8 = cursor.getString(8);//8 for index of col8
				Str_9 = cursor.getString(9);//9 for index of col9
				Str_10 = cursor.getString(10);//10 for index of col10
				data_cursor = new String[]{Str_0,
						Str_1,
						Str_2,
						Str_3,
						Str_4,
						Str_5,
						Str_6,
						Str_7,
						Str_8,
						Str_9,
						Str_10};
			}
			cursor.close();
			db.close();
			return data_cursor;
		} catch (Exception e) {
			return null;
		}
	}

	/*
	* getting all data
	* */
	public ArrayList<HashMap<String, String>> SelectAllData(){

		try {
			ArrayList<HashMap<String, String>> memberList = new ArrayList<HashMap<String, String>>();

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME, null);


			// moving to first row
			if (cursor != null && cursor.moveToFirst()) {
				// Walks forward, so the list keeps the SELECT's own order. In DataLinkCustom the
				// order is reversed.
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Code", cursor.getString(0));
					map.put(COL_1, cursor.getString(1));
					map.put(COL_2, cursor.getString(2));
					map.put(COL_3, cursor.getString(3));
					map.put(COL_4, cursor.getString(4));
					map.put(COL_5, cursor.getString(5));
					map.put(COL_6, cursor.getString(6));
					map.put(COL_7, cursor.getString(7));
					map.put(COL_8, cursor.getString(8));
					map.put(COL_9, cursor.getString(9));
					map.put(COL_10, cursor.getString(10));

					// Adding row to list
					memberList.add(map);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

			// The list is empty, not null, when the table has no rows.
			return memberList;
		} catch(Exception ex) {
			return null;
		}
	}
    
    /**
     * Code selects the row and stays unchanged. col1 to col10 are all replaced, with null
     * arguments written as NULL. Returns the number of rows changed.
     */
    public long UpdateData(String Code,String col1,String col2,String col3,
                           String col4,String col5,String col6,String col7,String col8, String col9,String col10){
    	try {
    		SQLiteDatabase db = this.getWritableDatabase();
	    	
	    	ContentValues values = new ContentValues();
	    	values.put(COL_1, col1);
	    	values.put(COL_2, col2);
	    	values.put(COL_3, col3);
	    	values.put(COL_4, col4);
	    	values.put(COL_5, col5);
                values.put(COL_6, col6);
                values.put(COL_7, col7);
                values.put(COL_8, col8);
                values.put(COL_9, col9);
                values.put(COL_10, col10);
	    	
	    	long RowAffect = db.update(TABLE_NAME, values, 
	    			" "+COLUMN_ID+" = ?",
	    			new String[]{String.valueOf(Code)});
	    	db.close();
	    	// returns the number of rows affected.
	     return RowAffect;
    	} catch (Exception e) {
    		return -1;
		}
    	
    }
    
    public long DeleteData(String Code){
    	try {
			SQLiteDatabase db = this.getWritableDatabase();
	    	
	    	// Returns rows removed, 0 if none had this Code.
	    	long RowAffect = db.delete(TABLE_NAME, 
	    			COLUMN_ID+" = ?", 
	    			new String[]{String.valueOf(Code)}
	    		  );//delete(table,where)
	    	db.close();
			return RowAffect;
		} catch (Exception e) {
			return -1;
		}
    	
    }
    
    
    //----------️------------️-Delete ALL------------️-------------️
    public void removeAll(){
    	// Clears every row and leaves the database open. AUTOINCREMENT ids keep rising.
    	SQLiteDatabase db =this.getWritableDatabase();
    	
    	// remove all rows in the table
    	db.delete(TABLE_NAME, null, null);//(table,null, null)
    }
    
    
    //----------️------------️-Function show ALL------------️-------------️   
    public Cursor readAllDATA(){
        SQLiteDatabase database = this.getReadableDatabase();
        
        database.rawQuery("SELECT  * FROM " + TABLE_NAME, null).close();

    	// The projection omits col10. The returned cursor is open and must be closed by the
    	// caller.
    	Cursor cursor1= database.query(TABLE_NAME, new String[] { 
    			  COLUMN_ID,
    			  COL_1, 
    			  COL_2,
    			  COL_3,
    			  COL_4,
    			  COL_5,
                  COL_6,
                  COL_7,
                  COL_8,
                  COL_9,
           }, null,null,null,  null,  null );

      if (cursor1 != null)	{
           cursor1.moveToFirst();//moves cursor to first row of returned row.
      }
      return cursor1;
    }  
     
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all stored rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
     
        // Create tables again
        onCreate(db);

    }
}
