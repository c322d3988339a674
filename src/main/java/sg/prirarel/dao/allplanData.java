/*
 * Builds fixed plan lists chosen by a score from 0 to 3: combined exercise-and-dish plans,
 * exercise-only plans and dish-only plans. Each method first replaces the shared list field with a
 * new ArrayList, fills it and returns it. A list handed out earlier is therefore left alone, while
 * the field always holds the latest result. Within one method, every score gives the same names in
 * the same order; only repeat, daynum and minutes change.
 */
package sg.prirarel.dao;

import java.util.ArrayList;
import java.util.List;

public class allplanData {

	/**
	 * Reassigned by each method, so it refers to whatever list was built last.
	 */
	private List<allplan> list;

	// 求锻炼与饮食计划集合
	List<allplan> getAllPlanList(int score) {

		// A new list on every call keeps entries from an earlier call out of this result.
		list = new ArrayList<allplan>();

		// daynum falls by one for each score step, from 4 at score 0 to 1 at score 3, and minutes
		// go 45, 35, 30, 30; repeat is set per exercise.
		if (score == 0) {

			// Eight entries per score, and every exercise is paired with the same dish at all four
			// scores.
			list.add(new allplan("瑞士球俯卧撑", "沙锅泥鳅炖豆腐", 3, 4, 45));
			list.add(new allplan("卧地提腿", "杜仲核桃首乌羊肉汤", 1, 4, 45));
			list.add(new allplan("跪地挺身", "鱼鳔炖猪蹄", 1, 4, 45));
			list.add(new allplan("臀部力推", "白果莲子糯米乌鸡汤", 4, 4, 45));
			list.add(new allplan("臀部拱桥", "虫草红枣炖甲鱼", 3, 4, 45));
			list.add(new allplan("平躺交叉拉伸", "枸杞子炖羊腿", 1, 4, 45));
			list.add(new allplan("跪地交叉", "山萸胡桃猪腰", 1, 4, 45));
			list.add(new allplan("短袜滑行", "巴戟天金狗脊禾花雀汤", 3, 4, 45));

		}

		else if (score == 1) {

			list.add(new allplan("瑞士球俯卧撑", "沙锅泥鳅炖豆腐", 2, 3, 35));
			list.add(new allplan("卧地提腿", "杜仲核桃首乌羊肉汤", 1, 3, 35));
			list.add(new allplan("跪地挺身", "鱼鳔炖猪蹄", 1, 3, 35));
			list.add(new allplan("臀部力推", "白果莲子糯米乌鸡汤", 1, 3, 35));
			list.add(new allplan("臀部拱桥", "虫草红枣炖甲鱼", 3, 3, 35));
			list.add(new allplan("平躺交叉拉伸", "枸杞子炖羊腿", 1, 3, 35));
			list.add(new allplan("跪地交叉", "山萸胡桃猪腰", 2, 3, 35));
			list.add(new allplan("短袜滑行", "巴戟天金狗脊禾花雀汤", 3, 3, 35));

		}

		else if (score == 2) {
			list.add(new allplan("瑞士球俯卧撑", "沙锅泥鳅炖豆腐", 1, 2, 30));
			list.add(new allplan("卧地提腿", "杜仲核桃首乌羊肉汤", 1, 2, 30));
			list.add(new allplan("跪地挺身", "鱼鳔炖猪蹄", 3, 2, 30));
			list.add(new allplan("臀部力推", "白果莲子糯米乌鸡汤", 3, 2, 30));
			list.add(new allplan("臀部拱桥", "虫草红枣炖甲鱼", 1, 2, 30));
			list.add(new allplan("平躺交叉拉伸", "枸杞子炖羊腿", 1, 2, 30));
			list.add(new allplan("跪地交叉", "山萸胡桃猪腰", 3, 2, 30));
			list.add(new allplan("短袜滑行", "巴戟天金狗脊禾花雀汤", 1, 2, 30));
		}

		else if (score == 3) {
			list.add(new allplan("瑞士球俯卧撑", "沙锅泥鳅炖豆腐", 1, 1, 30));
			list.add(new allplan("卧地提腿", "杜仲核桃首乌羊肉汤", 1, 1, 30));
			list.add(new allplan("跪地挺身", "鱼鳔炖猪蹄", 1, 1, 30));
			list.add(new allplan("臀部力推", "白果莲子糯米乌鸡汤", 3, 1, 30));
			list.add(new allplan("臀部拱桥", "虫草红枣炖甲鱼", 3, 1, 30));
			list.add(new allplan("平躺交叉拉伸", "枸杞子炖羊腿", 1, 1, 30));
			list.add(new allplan("跪地交叉", "山萸胡桃猪腰", 2, 1, 30));
			list.add(new allplan("短袜滑行", "巴戟天金狗脊禾花雀汤", 1, 1, 30));
		}

		// For a score outside 0 to 3 no branch runs, and the list comes back empty, not null.
		return list;
	}

	// 求锻炼计划集合
	List<allplan> getSportPlanList(int score) {

		list = new ArrayList<allplan>();

		// The repeat values and minutes match getAllPlanList for the same score, but daynum is one
		// higher, running from 5 at score 0 down to 2 at score 3.
		if (score == 0) {

			// food is the empty string, not null, so getFood() on these entries gives "" and not
			// null.
			list.add(new allplan("瑞士球俯卧撑", "", 3, 5, 45));
			list.add(new allplan("卧地提腿", "", 1, 5, 45));
			list.add(new allplan("跪地挺身", "", 1, 5, 45));
			list.add(new allplan("臀部力推", "", 4, 5, 45));
			list.add(new allplan("臀部拱桥", "", 3, 5, 45));
			list.add(new allplan("平躺交叉拉伸", "", 1, 5, 45));
			list.add(new allplan("跪地交叉", "", 1, 5, 45));
			list.add(new allplan("短袜滑行", "", 3, 5, 45));

		}

		else if (score == 1) {

			list.add(new allplan("瑞士球俯卧撑", "", 2, 4, 35));
			list.add(new allplan("卧地提腿", "", 1, 4, 35));
			list.add(new allplan("跪地挺身", "", 1, 4, 35));
			list.add(new allplan("臀部力推", "", 1, 4, 35));
			list.add(new allplan("臀部拱桥", "", 3, 4, 35));
			list.add(new allplan("平躺交叉拉伸", "", 1, 4, 35));
			list.add(new allplan("跪地交叉", "", 2, 4, 35));
			list.add(new allplan("短袜滑行", "", 3, 4, 35));

		}

		else if (score == 2) {
			list.add(new allplan("瑞士球俯卧撑", "", 1, 3, 30));
			list.add(new allplan("卧地提腿", "", 1, 3, 30));
			list.add(new allplan("跪地挺身", "", 3, 3, 30));
			list.add(new allplan("臀部力推", "", 3, 3, 30));
			list.add(new allplan("臀部拱桥", "", 1, 3, 30));
			list.add(new allplan("平躺交叉拉伸", "", 1, 3, 30));
			list.add(new allplan("跪地交叉", "", 3, 3, 30));
			list.add(new allplan("短袜滑行", "", 1, 3, 30));
		}

		else if (score == 3) {
			list.add(new allplan("瑞士球俯卧撑", "", 1, 2, 30));
			list.add(new allplan("卧地提腿", "", 1, 2, 30));
			list.add(new allplan("跪地挺身", "", 1, 2, 30));
			list.add(new allplan("臀部力推", "", 3, 2, 30));
			list.add(new allplan("臀部拱桥", "", 3, 2, 30));
			list.add(new allplan("平躺交叉拉伸", "", 1, 2, 30));
			list.add(new allplan("跪地交叉", "", 2, 2, 30));
			list.add(new allplan("短袜滑行", "", 1, 2, 30));
		}

		// An empty list is returned for a score outside 0 to 3.
		return list;
	}

	// 求饮食计划集合
	List<allplan> getFoodPlanList(int score) {

		list = new ArrayList<allplan>();

		// Sixteen dishes per score, each with daynum 1 and minutes 0; only repeat changes, for
		// example the first dish goes 7, 6, 5, 4 from score 0 to score 3.
		if (score == 0) {

			// sport is empty here, the reverse of getSportPlanList.
			list.add(new allplan("", "韭菜炒鸡蛋", 7, 1, 0));
			list.add(new allplan("", "翡翠虾仁", 7, 1, 0));
			list.add(new allplan("", "生炒鳝片", 7, 1, 0));
			list.add(new allplan("", "野葱炒羊肉", 7, 1, 0));
			list.add(new allplan("", "鹌鹑蛋汤", 7, 1, 0));
			list.add(new allplan("", "肉末海参", 5, 1, 0));
			list.add(new allplan("", "西红柿炒鸡蛋", 7, 1, 0));
			list.add(new allplan("", "猪肾粥", 7, 1, 0));
			list.add(new allplan("", "山萸核桃粥", 7, 1, 0));
			// This dish keeps repeat 3 at scores 0 and 1, then 2 at scores 2 and 3.
			list.add(new allplan("", "首乌大枣粥", 3, 1, 0));
			list.add(new allplan("", "杜仲炖羊肉", 6, 1, 0));
			list.add(new allplan("", "海参豆腐", 5, 1, 0));
			list.add(new allplan("", "天然牡蛎汤", 4, 1, 0));
			list.add(new allplan("", "虫草炖鸭", 3, 1, 0));
			list.add(new allplan("", "红烧牛鞭", 6, 1, 0));
			// The same dish name appears twice with different repeat values in every score (6 and
			// 4 here), so a caller that keys by name sees a duplicate.
			list.add(new allplan("", "红烧牛鞭", 4, 1, 0));

		}

		else if (score == 1) {

			list.add(new allplan("", "韭菜炒鸡蛋", 6, 1, 0));
			list.add(new allplan("", "翡翠虾仁", 6, 1, 0));
			list.add(new allplan("", "生炒鳝片", 6, 1, 0));
			list.add(new allplan("", "野葱炒羊肉", 6, 1, 0));
			list.add(new allplan("", "鹌鹑蛋汤", 6, 1, 0));
			list.add(new allplan("", "肉末海参", 4, 1, 0));
			list.add(new allplan("", "西红柿炒鸡蛋", 6, 1, 0));
			list.add(new allplan("", "猪肾粥", 6, 1, 0));
			list.add(new allplan("", "山萸核桃粥", 6, 1, 0));
			list.add(new allplan("", "首乌大枣粥", 3, 1, 0));
			list.add(new allplan("", "杜仲炖羊肉", 5, 1, 0));
			list.add(new allplan("", "海参豆腐", 4, 1, 0));
			list.add(new allplan("", "天然牡蛎汤", 3, 1, 0));
			// This entry breaks the downward trend: it goes 3, 2, 3, 1 across the scores.
			list.add(new allplan("", "虫草炖鸭", 2, 1, 0));
			list.add(new allplan("", "红烧牛鞭", 6, 1, 0));
			list.add(new allplan("", "红烧牛鞭", 3, 1, 0));
		}

		else if (score == 2) {
			list.add(new allplan("", "韭菜炒鸡蛋", 5, 1, 0));
			list.add(new allplan("", "翡翠虾仁", 5, 1, 0));
			list.add(new allplan("", "生炒鳝片", 5, 1, 0));
			list.add(new allplan("", "野葱炒羊肉", 5, 1, 0));
			list.add(new allplan("", "鹌鹑蛋汤", 5, 1, 0));
			list.add(new allplan("", "肉末海参", 3, 1, 0));
			list.add(new allplan("", "西红柿炒鸡蛋", 5, 1, 0));
			list.add(new allplan("", "猪肾粥", 5, 1, 0));
			list.add(new allplan("", "山萸核桃粥", 5, 1, 0));
			list.add(new allplan("", "首乌大枣粥", 2, 1, 0));
			list.add(new allplan("", "杜仲炖羊肉", 4, 1, 0));
			list.add(new allplan("", "海参豆腐", 3, 1, 0));
			list.add(new allplan("", "天然牡蛎汤", 3, 1, 0));
			list.add(new allplan("", "虫草炖鸭", 3, 1, 0));
			list.add(new allplan("", "红烧牛鞭", 5, 1, 0));
			list.add(new allplan("", "红烧牛鞭", 2, 1, 0));
		}

		else if (score == 3) {
			// Score 3 gives the lowest repeat values, down to 1 for 天然牡蛎汤, 虫草炖鸭 and the second
			// 红烧牛鞭.
			list.add(new allplan("", "韭菜炒鸡蛋", 4, 1, 0));
			list.add(new allplan("", "翡翠虾仁", 4, 1, 0));
			list.add(new allplan("", "生炒鳝片", 4, 1, 0));
			list.add(new allplan("", "野葱炒羊肉", 4, 1, 0));
			list.add(new allplan("", "鹌鹑蛋汤", 4, 1, 0));
			list.add(new allplan("", "肉末海参", 2, 1, 0));
			list.add(new allplan("", "西红柿炒鸡蛋", 4, 1, 0));
			list.add(new allplan("", "猪肾粥", 4, 1, 0));
			list.add(new allplan("", "山萸核桃粥", 4, 1, 0));
			list.add(new allplan("", "首乌大枣粥", 2, 1, 0));
			list.add(new allplan("", "杜仲炖羊肉", 3, 1, 0));
			list.add(new allplan("", "海参豆腐", 3, 1, 0));
			list.add(new allplan("", "天然牡蛎汤", 1, 1, 0));
			list.add(new allplan("", "虫草炖鸭", 1, 1, 0));
			list.add(new allplan("", "红烧牛鞭", 4, 1, 0));
			list.add(new allplan("", "红烧牛鞭", 1, 1, 0));
		}

		// As in the other two methods, a score outside 0 to 3 gives an empty list.
		return list;
	}

}
