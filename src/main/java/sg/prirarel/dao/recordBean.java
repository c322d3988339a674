/*
 * Builds a dated daily schedule of sport and food entries in the "recordinfo" table and reads and
 * updates it through a DBHelper. saveRecord expands a chosen plan list into one row per day, with
 * ids counting up from 1 and dates running from today. The find methods look up rows by their date
 * string, and the update methods set the done flags on rows with a given date. Every method that
 * takes a DBHelper opens it first and closes it before returning, so callers should not expect it
 * to stay open between calls.
 */
package sg.prirarel.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class recordBean {
	private static recordBean instance =null;

	public static final String TABLE_NAME = "recordinfo";

	public static final String ID = "_id";
	public static final String DATE="date";
	public static final String SPORT = "sport";
	public static final String FOOD = "food";
	public static final String DOSPORT = "dosport";
	public static final String DOFOOD = "dofood";

    public static final recordBean getInstance() {
       if (instance == null)
          instance = new recordBean();
       return instance;
    }
	/**
	 * The _id column has no autoincrement, so saveRecord supplies the ids. The dosport and dofood
	 * int columns hold done flags, and saveRecord writes 0 to both.
	 */
	public static final String sqlcreateTable() {// 创建表
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists ").append(TABLE_NAME).append(
				"(");
		sql.append(ID).append(" int primary key ,");
		sql.append(DATE).append(" text,");
		sql.append(SPORT).append(" text,");
		sql.append(FOOD).append(" text,");
		sql.append(DOSPORT).append(" int,");
		sql.append(DOFOOD).append(" int");
		sql.append(")");
		return sql.toString();
	}

	public static final String sqldropTable() {// 删除表
		StringBuffer sql = new StringBuffer();
		sql.append("drop table if exists ").append(TABLE_NAME);
		return sql.toString();
	}

	/**
	 * projectnum picks the plan source: 2 for all plans, 3 for sport and 4 for food. The outer
	 * loop makes passes over every entry. In a pass, each entry whose repeat is above 0 gets
	 * plansize rows on consecutive dates, and its repeat drops by one. The loop stops on a pass
	 * where every entry is at 0. For example, with daynum 7 and repeats 2 and 1, the first pass
	 * writes ids 1–14, the second writes ids 15–21, and the third finds both at 0, giving 21 rows.
	 * The repeat values in the fetched list are left at 0.
	 */
	public final boolean saveRecord(DBHelper mdb, int plan_position,int projectnum) {//保存到数据库
		mdb.open();
		List<allplan> findlist = null;
		allplanData ad = new allplanData();
		if (projectnum == 2) {
			findlist = ad.getAllPlanList(plan_position);
		}else if(projectnum==3){
			findlist = ad.getSportPlanList(plan_position);
		}else if(projectnum==4){
			findlist = ad.getFoodPlanList(plan_position);
		}
		long isSuccess = 0;

		// The calendar starts at today and moves forward one day for each row inserted, so every
		// row gets its own date even across entries.
		Calendar calendar = Calendar.getInstance();// 日期
		// The day count comes only from the first entry and is used for every entry.
		int plansize =findlist.get(0).getDaynum();

		int id = 1;
		int allzore=findlist.size();
		int num=0;
		do{
			num=0;
		for(int i=0;i<allzore ;i++){
			int re=findlist.get(i).getRepeat();
			if(re>0){//判断运动的次数是否大于0
				for(int j=0;j<plansize;j++){//根据计划时间来回执行
       ContentValues value = new ContentValues();

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String newstr = format.format(calendar.getTime());// 日期
				calendar.add(Calendar.DATE, 1);
				value.put("date",newstr);
				value.put("_id", id);
				String sport=findlist.get(i).getSport();
				value.put(SPORT, sport);
				String food = findlist.get(i).getFood();
				value.put(FOOD,food);
				value.put(DOSPORT, 0);
				value.put(DOFOOD, 0);
				isSuccess = mdb.insert(TABLE_NAME, value);
				id++;
			}
				findlist.get(i).setRepeat(re-1 );
			}else{
				num++;
			}
		}
		}while(num!=allzore);
		// Only the result of the last insert decides the return value.
		boolean flag = false;
		if (isSuccess != 0) {
			flag = true;
		}
		mdb.close();

		return flag;

	}
//查询某一天的运动信息
	public final OneDayDateSAddf findOneDaySaddF(DBHelper mdb,int projectNum1,String value_date) {
		OneDayDateSAddf soAdd = null;
	
		// projectNum1 0–3 sets the segment length to 4, 3, 2 or 1 rows.
		int minnum=0;
		Log.i("mylog", projectNum1+"level");
		switch (projectNum1) {
		case 0:
			minnum=4;
			break;
		case 1:
			minnum=3;
			break;
		case 2:
			minnum=2;
			break;
		case 3:
			minnum=1;
			break;
		default:
			break;
		}
		mdb.open();
		// Rows match by exact text on the date, so value_date must use the yyyy-MM-dd form that
		// saveRecord writes.
		Cursor query1 = mdb
				.findList(TABLE_NAME, new String[]{ID,DATE,SPORT,FOOD,DOSPORT,DOFOOD},
						DATE+ "=\"" +
								value_date+"\"", null, null, null,
						ID + " asc");
		

		while (query1.moveToNext()) {
			int id = query1.getInt(query1.getColumnIndex(ID));
			String sport = query1.getString(query1.getColumnIndex(SPORT));
			String food = query1.getString(query1.getColumnIndex(FOOD));
			int dosport = query1.getInt(query1.getColumnIndex(DOSPORT));
			int dofood = query1.getInt(query1.getColumnIndex(DOFOOD));
			soAdd = new OneDayDateSAddf(id, sport,food, dosport,dofood);
			// 找出该记录所在分段的起始位置
			int duan=minnum;
			while(id>duan){
				duan+=minnum;
			}
			duan-=minnum;
			int k=0;
			// resfood is set to 2 if any row in the segment has dofood above 0, and to 0
			// otherwise.
			for(int i=0;i<minnum;i++){
			Cursor query2 = mdb
					.findList(TABLE_NAME, new String[]{ID,DATE,DOFOOD},
							ID+"="+(duan+1+i), null, null, null,
							ID + " asc");
			query2.moveToFirst();
			int isdo=query2.getInt(query2.getColumnIndex(DOFOOD));
				if (isdo > 0){
					k=2;
					query2.close();
					break;
				}
				query2.close();
			}
			soAdd.setResfood(k);
		}
		query1.close();
		mdb.close();
		// Returns the last matching row, or null when no row has that date.
		return soAdd;
	}
	//查询当天的运动信息
	public final OneDayDateOther findOneDaySoprt(DBHelper mdb,String value_date) {
		// The loop overwrites soAdd on each row, so the result is the last row with that date, or
		// null if there is none.
		OneDayDateOther soAdd = null;
		mdb.open();
		Cursor query1 = mdb
				.findList(TABLE_NAME, new String[]{ID,DATE,SPORT,DOSPORT},
						DATE+ "=\"" +
								value_date+"\"", null, null, null,
						ID + " asc");
		

		while (query1.moveToNext()) {
			int id = query1.getInt(query1.getColumnIndex(ID));
			String sport = query1.getString(query1.getColumnIndex(SPORT));
			int dosport = query1.getInt(query1.getColumnIndex(DOSPORT));
			soAdd = new OneDayDateOther(id, sport, dosport);
		}
		query1.close();
		mdb.close();
		return soAdd;
	}
	//获得某一天的饮食信息
		public final OneDayDateOther findOneDayFood(DBHelper mdb,String value_date) {
			OneDayDateOther soAdd = null;
			mdb.open();
			Cursor query1 = mdb
					.findList(TABLE_NAME, new String[]{ID,DATE,FOOD,DOFOOD},
							DATE+ "=\"" +
									value_date+"\"", null, null, null,
							ID + " asc");
			

			while (query1.moveToNext()) {
				int id = query1.getInt(query1.getColumnIndex(ID));
				String food = query1.getString(query1.getColumnIndex(FOOD));
				int dofood = query1.getInt(query1.getColumnIndex(DOFOOD));
				// The food text goes where findOneDaySoprt puts the sport text.
				soAdd = new OneDayDateOther(id, food, dofood);
			}
			query1.close();
			mdb.close();
			return soAdd;
		}
//删除全部信息
	public final void removeAll(DBHelper Mdb){
		Mdb.open();
		// Clears all rows but keeps the table.
		String sql="delete from "+TABLE_NAME ;
		Mdb.execSQL(sql);
		Mdb.close();
	}
	//删除某一条信息
	public final boolean remove(DBHelper Mdb,int id){
		  Mdb.open();
		  boolean flag=false;
		  flag=Mdb.delete(TABLE_NAME, ID+"="+id, null);
		  Mdb.close();
		  return flag;
	}
	//获得最后一条记录的日期
	public final String findlastDate(DBHelper Mdb) {
		// The first pass finds the largest id, and the second reads that row's date. On an empty
		// table count stays 0 and "" is returned.
		Mdb.open();
		String date = "";
		int count=0;
		Cursor cursor= Mdb.findList(TABLE_NAME, new String[]{ID}, 
				 null, null, null,null,
				 null);
		while(cursor.moveToNext()){
			if(count<cursor.getInt(cursor.getColumnIndex(ID))){
				count=cursor.getInt(cursor.getColumnIndex(ID));
			}
		}
		
		Cursor query1 = Mdb
				.findList(TABLE_NAME, new String[]{ID,DATE},
						ID+"="+count, null, null, null,
						ID + " asc");
		while (query1.moveToNext()) {
			
			date = query1.getString(query1.getColumnIndex(DATE));
		}
		query1.close();
		cursor.close();
		Mdb.close();
		return date;
	}
	//修改“是否做了运动”选项
	public final boolean updateSport(DBHelper Mdb,int i, String date) {
		Mdb.open();
		ContentValues values = new ContentValues();
		values.put(DOSPORT, i);
		// Sets the flag on every row with that date. saveRecord gives each row its own date, so
		// one row is normally affected.
		boolean result=Mdb.update(TABLE_NAME, values, DATE+"=\""+date+"\"", null);
		Mdb.close();
		return result;
	}
	//修改“是否吃对饮食”选项
	public final boolean updateFood(DBHelper Mdb,int i,String date) {
		Mdb.open();
		ContentValues values = new ContentValues();
		values.put(DOFOOD, i);
		boolean result= Mdb.update(TABLE_NAME, values, DATE+"=\""+date+"\"", null);
		Mdb.close();
		return result;
	}
}
