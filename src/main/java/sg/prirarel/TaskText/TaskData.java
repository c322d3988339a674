/*
 * Holds lookup tables written as if-else chains of exact string matches. Every call builds a new
 * Sport or Food, so nothing is cached and callers can't share instances. The class has no fields,
 * so any instance answers the same. Names are tested as literal.equals(name), so a null name falls
 * through every branch and yields null rather than throwing.
 */
package sg.prirarel.TaskText;

import sg.prirarel.R;

/**
 * Texts and pictures of the sport and food tasks, looked up by the names dao/allplanData puts in
 * the plan records, and the daily sport minutes per level.
 */
public class TaskData {

	/**
	 * Minutes of one day's sport for level 0 to 3, the same as the minutes in allplanData. Any
	 * other level gives 0.
	 */
	public int getSportTime(int level) {
		// Stays 0 unless a branch matches. Levels 2 and 3 both give 30, so the minutes alone don't
		// tell those levels apart.
		int time = 0;
		if (level == 0) {
			time = 45;
		} else if (level == 1) {
			time = 35;
		} else if (level == 2) {
			time = 30;
		} else if (level == 3) {
			time = 30;
		}
		return time;
	}

	/**
	 * The exercise of this name, or null for a name no plan uses.
	 */
	public Sport getSportTaskText(String name) {
		// Stays null unless a name matches character for character; extra spaces or different
		// characters fall through.
		Sport sport = null;
		if ("瑞士球俯卧撑".equals(name)) {
			// The first argument carries its own label prefix, so a view can show it as given.
			// Pictures run sport1 to sport8 in chain order.
			sport = new Sport("锻炼部位：胸部、肩部、手臂、核心肌群",
					"双手撑地，双脚脚背放在瑞士球上，身体从头到脚保持一条直线；屈肘使胸部贴近地面，再推起还原。每组12次，做3组，组间休息1分钟。",
					R.drawable.sport1);
		} else if ("卧地提腿".equals(name)) {
			sport = new Sport("锻炼部位：腹部、髋部",
					"仰卧，双手放在身体两侧，双腿并拢伸直；收紧腹部将双腿抬至与地面垂直，再慢慢放下但不触地。每组15次，做3组。",
					R.drawable.sport2);
		} else if ("跪地挺身".equals(name)) {
			sport = new Sport("锻炼部位：臀部、大腿前侧、腰背",
					"双膝跪地与髋同宽，上身挺直；臀部向后坐向脚跟，再收紧臀部将髋部向前推，回到上身挺直。每组15次，做3组。",
					R.drawable.sport3);
		} else if ("臀部力推".equals(name)) {
			sport = new Sport("锻炼部位：臀部、大腿后侧、腰部",
					"上背靠在长凳上，双脚踩地，屈膝约90度；臀部下沉后用力向上推起，使身体从肩到膝成一条直线，停2秒再放下。每组12次，做3组。",
					R.drawable.sport4);
		} else if ("臀部拱桥".equals(name)) {
			sport = new Sport("锻炼部位：臀部、盆底肌、下背",
					"仰卧屈膝，双脚踩地与肩同宽；收紧臀部和盆底肌，将臀部抬离地面直到肩、髋、膝成一条直线，停5秒再放下。每组15次，做3组。",
					R.drawable.sport5);
		} else if ("平躺交叉拉伸".equals(name)) {
			sport = new Sport("锻炼部位：髋部、下背、大腿外侧",
					"仰卧，双臂向两侧伸开；右腿屈膝跨过身体放到左侧地面，双肩贴地，保持30秒后换另一侧。每侧做3次。",
					R.drawable.sport6);
		} else if ("跪地交叉".equals(name)) {
			sport = new Sport("锻炼部位：核心肌群、肩部、臀部",
					"四点跪姿，双手在肩正下方，双膝在髋正下方；同时向前伸直右臂、向后伸直左腿，保持身体平稳2秒后还原，换对侧。每侧12次，做3组。",
					R.drawable.sport7);
		} else if ("短袜滑行".equals(name)) {
			sport = new Sport("锻炼部位：大腿内侧、臀部、核心肌群",
					"穿短袜站在光滑地面上，双脚与肩同宽；一只脚向侧面滑出，另一条腿同时屈膝下蹲，再用大腿内侧发力把脚收回。每侧12次，做3组。",
					R.drawable.sport8);
		}
		return sport;
	}

	/**
	 * The dish of this name, or null for a name no plan uses.
	 */
	public Food getS_FoodText(String name) {
		// Stays null unless a name matches exactly. Each recipe text puts ingredients and method
		// on two lines split by "\n", so a TextView shows them as separate lines.
		Food food = null;
		if ("沙锅泥鳅炖豆腐".equals(name)) {
			food = new Food("原料：泥鳅250克，豆腐200克，姜片、葱段、盐适量。\n做法：泥鳅用清水养一天吐净泥沙；豆腐切块；砂锅加水放入泥鳅、姜片烧开，小火炖20分钟，加入豆腐再炖10分钟，加盐、葱段调味即可。",
					R.drawable.s_food1);
		} else if ("杜仲核桃首乌羊肉汤".equals(name)) {
			food = new Food("原料：羊肉300克，杜仲15克，核桃仁30克，何首乌15克，生姜3片。\n做法：羊肉切块焯水；杜仲、首乌洗净，与羊肉、核桃仁、姜片一同放入砂锅，加清水大火煮开，转小火煲2小时，加盐调味。",
					R.drawable.s_food2);
		} else if ("鱼鳔炖猪蹄".equals(name)) {
			food = new Food("原料：干鱼鳔30克，猪蹄1只，姜、葱、料酒、盐适量。\n做法：鱼鳔温水泡软切段；猪蹄剁块焯水；全部放入炖锅，加水和料酒，大火烧开后小火炖2小时至猪蹄软烂，加盐调味。",
					R.drawable.s_food3);
		} else if ("白果莲子糯米乌鸡汤".equals(name)) {
			food = new Food("原料：乌鸡半只，白果10粒，莲子30克，糯米50克。\n做法：乌鸡切块焯水；白果去壳去芯，莲子、糯米洗净；全部放入砂锅加水，大火煮开后小火炖1.5小时，加盐调味。",
					R.drawable.s_food4);
		} else if ("虫草红枣炖甲鱼".equals(name)) {
			// Drawable numbers don't follow the chain order; each branch names its own picture.
			food = new Food("原料：甲鱼1只，冬虫夏草5克，红枣10枚，姜片、料酒适量。\n做法：甲鱼宰杀洗净切块焯水；与虫草、红枣、姜片一同放入炖盅，加料酒和清水，隔水炖2小时，加盐调味。",
					R.drawable.s_food6);
		} else if ("枸杞子炖羊腿".equals(name)) {
			food = new Food("原料：羊腿肉500克，枸杞子20克，生姜、葱、料酒、盐适量。\n做法：羊腿肉切块焯水；锅中加水放入羊肉、姜、葱、料酒，大火烧开后小火炖1小时，加入枸杞子再炖20分钟，加盐调味。",
					R.drawable.s_food8);
		} else if ("山萸胡桃猪腰".equals(name)) {
			food = new Food("原料：猪腰1对，山萸肉15克，胡桃仁30克。\n做法：猪腰剖开去筋膜，切片用清水泡去血水；与山萸肉、胡桃仁一同放入炖盅，加水隔水炖1小时，加盐调味，吃肉喝汤。",
					R.drawable.s_food11);
		} else if ("巴戟天金狗脊禾花雀汤".equals(name)) {
			food = new Food("原料：禾花雀4只，巴戟天15克，金狗脊15克，生姜2片。\n做法：禾花雀去毛和内脏洗净；巴戟天、金狗脊洗净，与禾花雀、姜片一同放入砂锅，加清水大火煮开，小火煲1.5小时，加盐调味。",
					R.drawable.s_food12);
		} else if ("韭菜炒鸡蛋".equals(name)) {
			food = new Food("原料：韭菜200克，鸡蛋3个，盐、食用油适量。\n做法：韭菜洗净切段；鸡蛋加少许盐打散，热油炒至凝固盛出；锅中再加油，放韭菜大火快炒，倒入鸡蛋翻炒均匀，加盐出锅。",
					R.drawable.s_food13);
		} else if ("翡翠虾仁".equals(name)) {
			food = new Food("原料：虾仁200克，豌豆100克，蛋清1个，淀粉、盐适量。\n做法：虾仁用蛋清、淀粉、盐上浆；豌豆焯水；虾仁滑油至变色盛出；锅留底油，放豌豆、虾仁翻炒，加盐，勾薄芡出锅。",
					R.drawable.s_food15);
		} else if ("生炒鳝片".equals(name)) {
			food = new Food("原料：黄鳝300克，青椒1个，姜蒜、酱油、料酒适量。\n做法：黄鳝去骨切片，用料酒腌10分钟；热油爆香姜蒜，下鳝片大火快炒至卷曲，加青椒、酱油翻炒1分钟即可。",
					R.drawable.s_food16);
		} else if ("野葱炒羊肉".equals(name)) {
			food = new Food("原料：羊肉200克，野葱100克，酱油、料酒、盐适量。\n做法：羊肉切薄片，用酱油、料酒腌制；野葱洗净切段；热油下羊肉大火炒至变色，放野葱翻炒，加盐出锅。",
					R.drawable.s_food17);
		} else if ("鹌鹑蛋汤".equals(name)) {
			food = new Food("原料：鹌鹑蛋10个，紫菜5克，葱花、盐、香油适量。\n做法：鹌鹑蛋煮熟剥壳；锅中加水烧开，放入鹌鹑蛋和紫菜煮3分钟，加盐、葱花，淋少许香油即可。",
					R.drawable.s_food18);
		} else if ("肉末海参".equals(name)) {
			food = new Food("原料：水发海参200克，猪肉末100克，葱姜、酱油、淀粉适量。\n做法：海参切条焯水；热油炒香肉末和葱姜，放海参、酱油和少许水，小火烧10分钟，勾芡出锅。",
					R.drawable.s_food19);
		} else if ("西红柿炒鸡蛋".equals(name)) {
			food = new Food("原料：西红柿2个，鸡蛋3个，盐、糖适量。\n做法：西红柿切块；鸡蛋打散炒熟盛出；锅中再加油炒西红柿出汁，放入鸡蛋，加盐和少许糖翻炒均匀即可。",
					R.drawable.s_food20);
		} else if ("猪肾粥".equals(name)) {
			food = new Food("原料：猪腰1个，粳米100克，葱白、姜、盐适量。\n做法：猪腰去筋膜切丁，清水浸泡去血水；粳米煮粥，将熟时放入猪腰丁、葱白、姜末，再煮10分钟，加盐调味。",
					R.drawable.s_food21);
		} else if ("山萸核桃粥".equals(name)) {
			food = new Food("原料：山萸肉15克，核桃仁30克，粳米100克。\n做法：山萸肉洗净，核桃仁捣碎；与粳米一同放入锅中，加水大火煮开后小火熬成粥，早晚温热食用。",
					R.drawable.s_food22);
		} else if ("首乌大枣粥".equals(name)) {
			food = new Food("原料：何首乌20克，大枣5枚，粳米100克，冰糖适量。\n做法：何首乌加水煎取浓汁去渣；用药汁与粳米、大枣同煮成粥，加冰糖调味即可。",
					R.drawable.s_food23);
		} else if ("杜仲炖羊肉".equals(name)) {
			// Reuses s_food2, the picture of the mutton soup above.
			food = new Food("原料：羊肉500克，杜仲20克，生姜、料酒、盐适量。\n做法：羊肉切块焯水；杜仲用纱布包好，与羊肉、姜片、料酒一同放入锅中加水，大火烧开后小火炖2小时，去药包，加盐调味。",
					R.drawable.s_food2);
		} else if ("海参豆腐".equals(name)) {
			// Reuses s_food19, the picture of the minced pork dish above.
			food = new Food("原料：水发海参150克，豆腐200克，葱姜、盐、淀粉适量。\n做法：海参切片焯水，豆腐切块；热油爆香葱姜，加清汤放入海参和豆腐，小火煮10分钟，加盐，勾薄芡出锅。",
					R.drawable.s_food19);
		} else if ("天然牡蛎汤".equals(name)) {
			food = new Food("原料：鲜牡蛎200克，豆腐100克，姜丝、葱花、盐适量。\n做法：牡蛎用盐水洗净；锅中加水烧开，放豆腐块和姜丝煮5分钟，再放牡蛎煮至开口，加盐、葱花即可。",
					R.drawable.s_food24);
		} else if ("虫草炖鸭".equals(name)) {
			food = new Food("原料：老鸭半只，冬虫夏草5克，生姜3片，料酒、盐适量。\n做法：鸭肉切块焯水；与虫草、姜片一同放入炖盅，加清水和料酒，隔水炖2.5小时，加盐调味。",
					R.drawable.s_food25);
		} else if ("红烧牛鞭".equals(name)) {
			food = new Food("原料：牛鞭1条，胡萝卜1根，葱姜、八角、酱油、料酒适量。\n做法：牛鞭焯水后去外皮切段；热油爆香葱姜八角，下牛鞭翻炒，加酱油、料酒和水，小火烧1.5小时，放胡萝卜块再烧20分钟，收汁出锅。",
					R.drawable.s_food26);
		}
		return food;
	}
}
