package com.hb.coffee.db.bulk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Document;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.LocationArea;
import com.hb.coffee.model.MeetingRoomBookingHistory;
import com.hb.coffee.model.OptionDB;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.model.Profile;
import com.hb.coffee.model.UserFavorite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the app's local tables, keyed mostly by server_id. Every column named in a
 * getColumnIndex call must exist: a missing name gives -1, and getString(-1) throws.
 */
public class MyBulkSQLiteHelper extends SQLiteOpenHelper {
	

	/**
	 * Returns null when user_info has no rows.
	 */
	public Profile fetchUserInfo(){
		String selectQuery = "SELECT  * FROM user_info";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		Profile info = null;
		// only the first row is read
		if (cursor.moveToFirst()) {
				info = new Profile();
				info.setUserId(cursor.getString(cursor.getColumnIndex("server_id")));
				info.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));
				info.setSalaryNumber(cursor.getString(cursor.getColumnIndex("salaryNumber")));
				info.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				info.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
				info.setCompany(cursor.getString(cursor.getColumnIndex("company")));
				info.setPostalCode(cursor.getString(cursor.getColumnIndex("postalCode")));
				info.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
				info.setState(cursor.getString(cursor.getColumnIndex("state")));
				info.setCity(cursor.getString(cursor.getColumnIndex("city")));
				info.setCompanyName(cursor.getString(cursor.getColumnIndex("companyName")));
				info.setFullAddress(cursor.getString(cursor.getColumnIndex("fullAddress")));
				info.setSubscription(cursor.getString(cursor.getColumnIndex("subscription")));
				info.setUnreadNotificationCount(cursor.getString(cursor.getColumnIndex("unreadNotificationCount")));
				info.setCompanyId(cursor.getString(cursor.getColumnIndex("companyId")));
				

			cursor.close();
		}
		return info;
	}
	
	// Fetch all Locations from local db
		public List<Location> fetchAllLocations() {
			List<Location> locationList = new ArrayList<Location>();
			try {
				// Select All Query
				String selectQuery = "SELECT  * FROM location";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor cursor = db.rawQuery(selectQuery, null);

				// looping through all rows and adding to list
				if (cursor.moveToFirst()) {
					do {
						Location info = new Location();
						info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
						info.setLocation(cursor.getString(cursor.getColumnIndex("location")));
						info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
						info.setState(cursor.getString(cursor.getColumnIndex("state")));
						info.setCity(cursor.getString(cursor.getColumnIndex("city")));
						info.setStreetName(cursor.getString(cursor.getColumnIndex("street_name")));
						info.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
						info.setPostalCode(cursor.getString(cursor.getColumnIndex("postal_code")));
						info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
						info.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
						info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
						info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
						info.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
						info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
						
						// Areas whose location link has status "Inactive", in any letter case, are
						// left out. So are ids with no matching area row. Each link must have a
						// non-null status.
						List<LocationArea> locationAreaList = fetchLocationAreas(info.getId());

						List<Area> areaList = new ArrayList<Area>();

						for (int i = 0; i < locationAreaList.size(); i++) {
							// equalsIgnoreCase is called on the status, so a null status throws
							// here.
							if (!locationAreaList.get(i).getStatus().equalsIgnoreCase("Inactive")) {
								Area ct = fetchAreaById(locationAreaList.get(i).getAreaId());
								if (ct != null) {
									areaList.add(ct);
								}
							}
						}
						// Sorts by the numeric value of the id, so ids "2" and "10" come out as 2,
						// 10 rather than the text order "10", "2". A non-numeric id throws
						// NumberFormatException, which the catch below turns into a shortened
						// list.
						Collections.sort(areaList, new Comparator<Area>() {
							public int compare(Area exai, Area exbi) {
								return Integer.parseInt(exai.getId()) - Integer.parseInt(exbi.getId());
							}
						});
						info.setAreas(areaList);
						
						

						locationList.add(info);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			return locationList;
		}
		
		// Fetch all Area from local db
		public List<Area> fetchAllAreas() {
			List<Area> areaList = new ArrayList<Area>();
			// Select All Query
			String selectQuery = "SELECT  * FROM area ORDER BY server_id ASC";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Area info = new Area();
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setImageURL(cursor.getString(cursor.getColumnIndex("image")));
					// Each area is filled with its pick-up times, which means one extra query per
					// row.
					info.setPickUpTimes(fetchPickUpTime(info.getId()));
					
					areaList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}

			return areaList;
		}
		
		
		
		// Fetch areas on location id
		public List<Area> fetchAreasByLocationId(String locationId) {
			List<LocationArea> locationAreaList = fetchLocationAreas(locationId);

			List<Area> areaList = new ArrayList<Area>();

			for (int i = 0; i < locationAreaList.size(); i++) {
				if (!locationAreaList.get(i).getStatus().equalsIgnoreCase("Inactive")) {
					Area area = fetchAreaById(locationAreaList.get(i).getAreaId());
					if (area != null) {
						areaList.add(area);
					}
				}
			}
			// Same numeric id order as fetchAllLocations, but with no catch here, so a non-numeric
			// area id throws NumberFormatException out to the caller.
			Collections.sort(areaList, new Comparator<Area>() {
				public int compare(Area exai, Area exbi) {
					return Integer.parseInt(exai.getId()) - Integer.parseInt(exbi.getId());
				}
			});
			return areaList;
		}
		
			// Fetch area on id from local db
		public Area fetchAreaById(String areaId) {
			String selectQuery = "SELECT  * FROM area WHERE server_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			// Area ids are matched as bound strings against server_id.
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(areaId)});
			Area info = null;
			// the last matching row wins
			if (cursor.moveToFirst()) {
				do {
					
					info = new Area();
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setImageURL(cursor.getString(cursor.getColumnIndex("image")));
					info.setPickUpTimes(fetchPickUpTime(info.getId()));

				} while (cursor.moveToNext());
				cursor.close();
			}
			return info;
		}
		
		// Fetch all Docs from local db
		public List<Document> fetchAllDocs() {
			List<Document> areaList = new ArrayList<Document>();
			// Select All Query
			String selectQuery = "SELECT  * FROM document";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Document info = new Document();
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					info.setContent(cursor.getString(cursor.getColumnIndex("content")));

					areaList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return areaList;
		}
		
			// Fetch location on id from local db
		public Location fetchLocationById(String locationId) {
			String selectQuery = "SELECT  * FROM location WHERE server_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(locationId)});
			Location info = new Location();
			// only the first row is read; an empty Location is returned when nothing matches
			if (cursor.moveToFirst()) {
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setLocation(cursor.getString(cursor.getColumnIndex("location")));
					info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
					info.setState(cursor.getString(cursor.getColumnIndex("state")));
					info.setCity(cursor.getString(cursor.getColumnIndex("city")));
					info.setStreetName(cursor.getString(cursor.getColumnIndex("street_name")));
					info.setFullAddress(cursor.getString(cursor.getColumnIndex("full_address")));
					info.setPostalCode(cursor.getString(cursor.getColumnIndex("postal_code")));
					info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
					info.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
					info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
					info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
					info.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));

				cursor.close();
			}
			return info;
		}
		// Fetch all RegisterFirm from local db
		public List<Company> fetchAllFirms() {
			List<Company> firmList = new ArrayList<Company>();
			// Select All Query
			String selectQuery = "SELECT  * FROM company";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {

					Company info = new Company();
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified_date")));

					firmList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return firmList;
		}

		// Fetch all RegField from local db
		public List<Field> fetchAllFields() {
			List<Field> firmList = new ArrayList<Field>();
			// Select All Query
			String selectQuery = "SELECT  * FROM rg_fields";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {

					Field info = new Field();
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setPlaceHolder(cursor.getString(cursor.getColumnIndex("place_holder")));
					// Only "true", in any letter case, counts as visible. Values such as "1" or
					// "yes" mean false, and a NULL column value throws.
					if(cursor.getString(cursor.getColumnIndex("is_visible")).equalsIgnoreCase("true")) {
						info.setVisible(true);
					}
					else
					{
						info.setVisible(false);
					}
					// Same rule as is_visible: only "true", in any letter case, means mandatory.
					if(cursor.getString(cursor.getColumnIndex("is_mandatory")).equalsIgnoreCase("true")){
						info.setMandatory(true);
					}
					else{
						info.setMandatory(false);
					}

					firmList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return firmList;
		}
		
		// Fetch UserFavorite from local db
		public List<UserFavorite> fetchAllUserFavs() {
			List<UserFavorite> list = new ArrayList<UserFavorite>();
			// Select All Query
			String selectQuery = "SELECT  * FROM userfavourites";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					UserFavorite info = new UserFavorite();
					info.setFavoriteId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("favUserId")));
					info.setProductId(cursor.getString(cursor.getColumnIndex("favProductId")));
					info.setSelectedOptions(cursor.getString(cursor.getColumnIndex("favSelectedOptions")));

					list.add(info);

				} while (cursor.moveToNext());
				cursor.close();
			}
			return list;
		}
		
		
		// Fetch option from local db on optionid
		public OptionDB fetchOptiondDB(String id) {
			String selectQuery = "SELECT  * FROM options WHERE server_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
			// Never returns null. When no option matches, the fields of the empty OptionDB are
			// left unset.
			OptionDB info = new OptionDB();
			// only the first row is read
			if (cursor.moveToFirst()) {
					
					info.setId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
					info.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
					info.setImgURL(cursor.getString(cursor.getColumnIndex("imageURL")));
					info.setName(cursor.getString(cursor.getColumnIndex("optionsDbName")));
					info.setPrice(cursor.getString(cursor.getColumnIndex("optionDbPrice")));
					info.setStock(cursor.getString(cursor.getColumnIndex("optionsDbStock")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("optionDbStatus")));
					info.setModifiedDate(cursor.getString(cursor.getColumnIndex("ModifiedDate")));
					info.setProductNumber(cursor.getString(cursor.getColumnIndex("productNumber")));
					
				cursor.close();
			}
			return info;
		}
		
		// Fetch productoptions from local db on productid
		public List<ProductOptionDB> fetchProductOptiondDB(String productId) {
			List<ProductOptionDB> list = new ArrayList<ProductOptionDB>();
			String selectQuery = "SELECT  * FROM productoptions WHERE productId = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					ProductOptionDB info = new ProductOptionDB();
					info.setProductOptionId(cursor.getString(cursor.getColumnIndex("server_id")));
					info.setAreaId(cursor.getString(cursor.getColumnIndex("areaId")));
					info.setOptionId(cursor.getString(cursor.getColumnIndex("optionId")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
					info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
					info.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified")));
					info.setOptionName(cursor.getString(cursor.getColumnIndex("optionName")));

				
					
					list.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return list;
		}
		
		// Fetch all MeetingRoomBookingHistory from local db
		public List<MeetingRoomBookingHistory> fetchMeetingRoomBookingHistory() {
			List<MeetingRoomBookingHistory> areaList = new ArrayList<MeetingRoomBookingHistory>();
			// Select All Query
			String selectQuery = "SELECT  * FROM meeting_room_booking_history";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					MeetingRoomBookingHistory info = new MeetingRoomBookingHistory();
					info.setLocationId(cursor.getString(cursor.getColumnIndex("location_id")));
					info.setRoomAppointmentId(cursor.getString(cursor.getColumnIndex("roomAppointmentId")));
					info.setAttendeeId(cursor.getString(cursor.getColumnIndex("attendeeId")));
					info.setRoomId(cursor.getString(cursor.getColumnIndex("roomId")));
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
					info.setStart(cursor.getString(cursor.getColumnIndex("start")));
					info.setEnd(cursor.getString(cursor.getColumnIndex("end")));
					info.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
					info.setJoinDate(cursor.getString(cursor.getColumnIndex("join_date")));
					info.setMeetingDuration(cursor.getString(cursor.getColumnIndex("meeting_duration")));
					info.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));

					

					areaList.add(info);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return areaList;
		}
		
		/**
		 * Gives each category of the location the image of one of its products, choosing one that
		 * differs from the current image.
		 */
		public void shuffleCategoryImages(String locationId) {

			List<Category> categoryList = fetchCategories(locationId);
			for(int i=0; i<categoryList.size(); i++) {
				boolean flag = false;
				Category cat = categoryList.get(i);
				List<Product> productList = fetchProducts(cat.getId());
				for(int j=0; j<productList.size(); j++) {
					Product pro = productList.get(j);
					// The first product whose image is non-empty and differs from the category's
					// current image wins. For example, category image "a.png" with products "",
					// "a.png", "b.png" becomes "b.png". Calling again with only "a.png" and
					// "b.png" swaps back to "a.png". A null product image throws.
					if(!pro.getImageURL().equalsIgnoreCase("") && !pro.getImageURL().equalsIgnoreCase(cat.getImageURL())) {
						cat.setImageURL(pro.getImageURL());
						flag = true;
						break;
					}
				}
				// The category is written back only when its image actually changed.
				if(flag == true) {
					updateCategory(cat, locationId);
				}
			}
		}
		
		/**
		 * Clears the favourite flag on every favourite product in the given areas.
		 */
		public List<Product> resetFavorites(List<Area> areaList) {
			String areaIds = "";
			String[] areaIdArgs = new String[areaList.size()];
			for(int i=0; i<areaList.size(); i++) {
				// Builds one placeholder per area, so three areas give "?, ?, ?". Each id is bound
				// through areaIdArgs rather than pasted into the SQL.
				areaIds = areaIds + "?";
				areaIdArgs[i] = String.valueOf(areaList.get(i).getId());
				if(areaList.size() > (i+1)) {
					areaIds = areaIds + ", ";
				}
			}
			
			List<Product> prodList = new ArrayList<>();
			// Only rows whose favourite flag is stored as 1 and whose area is among the given
			// areas are selected.
			String selectQuery = "SELECT  * FROM products WHERE proIsFavourite = '1' AND proAreaID in (" + areaIds + ")";
				SQLiteDatabase db = this.getReadableDatabase();
				if(db != null) {
					Cursor cursor = db.rawQuery(selectQuery, areaIdArgs);
					if (cursor.moveToFirst()) {
						do {
							String productId = cursor.getString(cursor.getColumnIndex("server_id"));
							String areaId = cursor.getString(cursor.getColumnIndex("proAreaID"));
							
							// Rows with an empty server id are skipped. The others have the flag
							// cleared and their options reset to "", while their area id is kept.
							if (!TextUtils.isEmpty(productId)) {
								setProductFavorite(areaId, productId, false, "");
							}
						} while (cursor.moveToNext());
						cursor.close();
					}
				}
			return prodList;
		}
	  
		public void setProductFavorite(Product product, String selectedOptionsStr) {
			if(product != null) {
				SQLiteDatabase db = this.getWritableDatabase();
				ContentValues initialValues = new ContentValues();
				// ContentValues stores the boolean as 1/0, the form the resetFavorites query
				// selects with '1'.
				initialValues.put("proIsFavourite", true);
				initialValues.put("proSelectedOptions", selectedOptionsStr);
				// A blank area id leaves the stored proAreaID unchanged instead of clearing it.
				if (!TextUtils.isEmpty(product.getAreaId()))
				{
					initialValues.put("proAreaID", product.getAreaId());
				}
				initialValues.put("proIsExpired", product.isExpired() ? "1" : "0");
				// Update only. If no products row has this server id, nothing is written.
				db.update("products", initialValues, "server_id=?", new String[]{String.valueOf(product.getId())});
			}
		}
		
		/**
		 * Sets or clears the favourite flag on an existing products row. A blank areaId keeps the
		 * stored area.
		 */
		public void setProductFavorite(String areaId, String productId, boolean isFav, String selectedOptionsStr) {
			
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("proIsFavourite", isFav);
			initialValues.put("proSelectedOptions", selectedOptionsStr);
			if (!TextUtils.isEmpty(areaId))
			{
				initialValues.put("proAreaID", areaId);
			}
			db.update("products", initialValues, "server_id=?", new String[]{String.valueOf(productId)});
			
		}
		
		
		// Parses the date after the '|' separator, e.g. "label | dd-MM-yy"
		private Date getDateFromString(String time) {
			
			Date convertedDate = null;
	        String givenDateStr = null;
	        
	        try {
	            // split takes a regex, where a bare '|' means alternation, so it is escaped. Input
	            // with no '|' throws ArrayIndexOutOfBoundsException, and null input throws
	            // NullPointerException. Only ParseException is caught, and it yields null.
	            String[] strTime = time.split("\\|");
	            givenDateStr = strTime[1].trim();
	            // With "yy", SimpleDateFormat places the two-digit year within 80 years before and
	            // 20 years after the current date.
	            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
	            convertedDate = sdf.parse(givenDateStr);
	            
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
			return convertedDate;
	    }
		
		public void clearUserFavorites() {
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes every row but keeps the table.
			db.delete("userfavourites", null, null);
		}
		
		public void clearProducts() {
			SQLiteDatabase db = this.getWritableDatabase();
			// Removes every row but keeps the table.
			db.delete("products", null, null);
		}
		
		public void deleteProductOptionsForProduct(String productId) {

			// SQLite selection arguments may not be null, so a null id returns early and deletes
			// nothing.
			if(productId == null)
				return;

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("productoptions", "productId=?", new String[]{productId});
		}
		
		// Delete a record by server id; "order" maps to the order_history table
		public void deleteRecord(String table, String id) {
			// "order" is matched in any letter case. Any other value is used as the table name
			// as-is, so it must name a real table with a server_id column.
			final String TABLE_NAME = table.equalsIgnoreCase("order")?"order_history":table;
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_NAME, new String("server_id=?"),
		            new String[] { id });
			
		}
		
		public void deleteMeetingRoomBooking(String roomAppointmentId) {

			// A null id returns early, because a null selection argument cannot be bound.
			if(roomAppointmentId == null)
				return;

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("meeting_room_booking_history", "roomAppointmentId=?", new String[]{roomAppointmentId});
		}
		
	    public void closeDB() {
	    	// getReadableDatabase opens the database if it is closed, so this may open it only to
	    	// close it. The next get*Database call on this helper reopens it.
	    	SQLiteDatabase db = this.getReadableDatabase();
	        if (db != null && db.isOpen())
	            db.close();
	    }

}
