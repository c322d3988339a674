/*
 * Static lookup tables for training plans and a ten-question self test. getSelftestTitle,
 * getTestXuanxiang and getScore share the question index 0 to 9. An option's position in
 * getTestXuanxiang's list is the option index that getScore expects, so a caller can show a
 * question and its choices, then score the chosen one. Summing getScore over all ten questions
 * gives 13 at the lowest and 100 at the highest.
 */
package sg.prirarel.utility;

import java.util.ArrayList;
import java.util.List;

public class Data {


	/**
	 * Not final, so any code may reassign this shared base address at runtime.
	 */
	public static String firsturl = "http://backend.example";

	/**
	 * Looks up a plan's length in days for plan 1 to 3 and level 0 to 3. Within each plan, higher
	 * levels give shorter plans; for example, plan 2 at level 1 gives 56. Any other plan or level
	 * yields 0.
	 */
	public static int getPlanTotalDay(int level, int plan) {
		int totalDay = 0;
		if (plan == 1) {
			if (level == 0) {
				totalDay = 68;
			} else if (level == 1) {
				totalDay = 42;
			} else if (level == 2) {
				totalDay = 28;
			} else if (level == 3) {
				totalDay = 13;
			}
		} else if (plan == 2) {
			if (level == 0) {
				totalDay = 85;
			} else if (level == 1) {
				totalDay = 56;
			} else if (level == 2) {
				totalDay = 42;
			} else if (level == 3) {
				totalDay = 26;
			}

		} else if (plan == 3) {
			if (level == 0) {
				totalDay = 92;
			} else if (level == 1) {
				totalDay = 78;
			} else if (level == 2) {
				totalDay = 65;
			} else if (level == 3) {
				totalDay = 49;
			}

		}
		return totalDay;
	}
	/**
	 * Index 0 to 9 maps to the question whose displayed number is one higher, and any other index
	 * gives an empty title.
	 */
	public static String getSelftestTitle(int titleNo){
		String title="";
		switch (titleNo) {
		
		
		case 0:
			title="1、您的阴茎能勃起吗？（手淫，晨勃也算）";
			break;
		case 1:
			title="2、\t您曾经有过性爱时无法勃起吗？（偶尔一次也算）";
			break;
		case 2:
			title="3、\t您阴茎勃起后的硬度能插入阴道吗？";
			break;
		case 3:
			title="4、\t您的阴茎勃起后与地面的角度多大？";
			break;
		case 4:
			title="5、\t您的阴茎在疲软时多长？";
			break;
		case 5:
			title="6、\t您的阴茎勃起后有多长？";
			break;
		case 6:
			title="7、\t做爱时您的阴茎勃起后能维持到射精吗？";
			break;
		case 7:
			title="8、\t您做爱时间多久？";
			break;
		case 8:
			title="9、\t您有不射精的情况吗? ";
			break;
		case 9:
			title="10、与您做爱的女性（们）能达到高潮吗？ ";
			break;

		default:
			break;
		}
		return title;
	}
	
	/**
	 * An index outside 0 to 9 returns null rather than an empty list, so callers must check the
	 * result before iterating.
	 */
	public static List<String> getTestXuanxiang(int titleNo){
		List<String> list=new ArrayList<String>();
		switch (titleNo) {
		case 0:
			list.add("A、能，很硬 ");
			list.add("B、能，不太硬");
			list.add("C、不能，用手也不行");
			break;
		case 1:
			list.add("A、从来没有");
			list.add("B、偶尔有过，但后来或几天后没管它就恢复正常勃起了");
			list.add("C、经常如此（超过一半），用手刺激和女性刺激也没有用，过几天也没有好转");
			break;
		case 2:
			list.add("A、能，很轻松");
			list.add("B、马马虎虎，还行");
			list.add("C、不能，太软了，插入不了");
			break;
		case 3:
			list.add("A、大于120度");
			list.add("B、90至120度");
			list.add("C、60至90度");
			list.add("D、60度以下");
			list.add("E、不能勃起");
			break;
		case 4:
			list.add("A、10厘米以上 ");
			list.add("B、7-10厘米");
			list.add("C、4-7厘米");
			list.add("D、4厘米以下");
			break;
		case 5:
			list.add("A、16厘米以上");
			list.add("B、13-16厘米");
			list.add("C、8-12厘米");
			list.add("D、8厘米以下");
			break;
		case 6:
			list.add("A、可以，一直都很硬");
			list.add("B、做着做着会软，但用手刺激后能再勃起");
			list.add("C、不可以，勃起后很快就软了，用手刺激也没用");
			break;
		case 7:
			list.add("A、刚插入或插入之前就射精 ");
			list.add("B、少于1分钟");
			list.add("C、1-2分钟");
			list.add("D、2-10分钟");
			list.add("E、10分钟以上");
			break;
		case 8:
			list.add("A、没有 ");
			list.add("B、做爱中有，但手淫可以射精");
			list.add("C、有，并且手淫时也不射精");
			break;
		case 9:
			list.add("A、能，并且能在性爱中达到多次高潮");
			list.add("B、能，每次性爱能达到一次高潮");
			list.add("C、多数情况下，或多数人能");
			list.add("D、少数情况下能，或少数人能");
			list.add("E、不能，她（们）体验不到高潮");
			break;
		default:
			list=null;
			break;
		}
		return list;
	}
	
	/**
	 * Inner cases leave through break to the final return, so an unknown option scores 0, as does
	 * an unknown question through the outer default. For example, question 3 with option 2 scores
	 * 6.
	 */
	public static int getScore(int titleNo,int xuanxiang){
		switch (titleNo) {
		case 0:
			switch (xuanxiang) {
			case 0:
				return 10;
			case 1:
				return 5;
			case 2:
				return 0;

			default:
				break;
			}
			
			break;
		case 1:
			switch (xuanxiang) {
			case 0:
				return 10;
			case 1:
				return 8;
			case 2:
				return 3;

			default:
				break;
			}
			
			break;
		case 2:
			switch (xuanxiang) {
			case 0:
				return 15;
			case 1:
				return 9;
			case 2:
				return 0;

			default:
				break;
			}
			
			break;
		case 3:
			switch (xuanxiang) {
			case 0:
				return 15;
			case 1:
				return 10;
			case 2:
				return 6;
			case 3:
				return 3;
			case 4:
				return 0;

			default:
				break;
			}
			
			break;
		case 4:
			switch (xuanxiang) {
			case 0:
				return 5;
			case 1:
				return 4;
			case 2:
				return 2;
			case 3:
				return 1;
			

			default:
				break;
			}
			
			break;
		case 5:
			switch (xuanxiang) {
			case 0:
				return 7;
			case 1:
				return 5;
			case 2:
				return 4;
			case 3:
				return 2;
			

			default:
				break;
			}
			
			break;
		case 6:
			switch (xuanxiang) {
			case 0:
				return 8;
			case 1:
				return 4;
			case 2:
				return 1;

			default:
				break;
			}
			
			break;
		// Unlike the other questions, this one's scores rise with the option index, from 2 for
		// option 0 up to 15 for option 4.
		case 7:
			switch (xuanxiang) {
			case 0:
				return 2;
			case 1:
				return 5;
			case 2:
				return 7;
			case 3:
				return 10;
			case 4:
				return 15;

			default:
				break;
			}
			
			break;
		case 8:
			switch (xuanxiang) {
			case 0:
				return 5;
			case 1:
				return 3;
			case 2:
				return 2;

			default:
				break;
			}
			
			break;
		case 9:
			switch (xuanxiang) {
			case 0:
				return 10;
			case 1:
				return 8;
			case 2:
				return 6;
			case 3:
				return 4;
			case 4:
				return 2;

			default:
				break;
			}
			
			break;

		default:
			return 0;
		
		}
		return 0;
	}
}
