/*
 * Shows today's task screen for the plan stored under "plan" in the "self_test" preferences, then
 * sends the user on to another screen. onCreate reads the plan, findView binds the widgets,
 * firstSet fills the texts and, for plans 1 to 3, looks up today's food and/or sport task through
 * recordBean, and setListener wires the buttons. firstSet leaves its results in fields (btnstate,
 * islastday, s_plan, task names and states) that the click handlers read later. Each handler that
 * navigates starts a new activity and finishes this one, so this screen never stays on the back
 * stack behind the next page.
 */
package sg.prirarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.OneDayDateOther;
import sg.prirarel.dao.OneDayDateSAddf;
import sg.prirarel.dao.recordBean;

public class SexAscensionActivity extends Activity {
    /**
     * Preferences file "self_test"; the plan is read from it in onCreate and the level in
     * firstSet.
     */
    private SharedPreferences userInfo;
    private int plan = 0;// 0代表全面提升型，1代表迅速持久型，2代表活力性体能，3代表补充性体能
    /**
     * Read only for plans 1 to 3; it is passed to findOneDaySaddF for plan 1 and picks the text
     * the info dialog shows for plans 1 and 2.
     */
    private int level = 0;// 难度
    private DBHelper db;
    private recordBean rb;
    /**
     * Completion states of today's food and sport tasks as read from the database; setResImg turns
     * them into an icon, and only the value 2 keeps the main button active.
     */
    private int todayfoodstate = 0;
    private int todaySportstate = 0;
    /**
     * Today's date as yyyy-MM-dd; it stays null for plan 0 because firstSet only fills it for the
     * other plans.
     */
    private String today;
    /**
     * Filled by firstSet with the plan title; it is sent to ReviewPlanActivity as "name" and
     * compared in the main button handler to send plan 0 straight to the review page.
     */
    private String s_plan = "";// 方案的类型
    private int btnstate = 1;// 0是置灰，1是返回动作，2是查看总方案
    /**
     * True only when the plan's last recorded date equals today; it makes the main button open the
     * plan review instead of the main page.
     */
    private boolean islastday = false;
    /**
     * Task names captured by firstSet and sent as the "name" extra when a task row is tapped.
     */
    private String sportname, foodname;
    private Button btn, btn_back, btn_dialog;
    private RatingBar ratingbar;
    private TextView title_tv, title_hx, text, rw1_title, rw2_title, rw1_text,
            rw2_text;
    private ImageView rw1_img, rw2_img;
    private LinearLayout rw1_lin, rw2_lin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before firstSet and setListener, because both use the widgets it
        // binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sexascension);
        userInfo = this.getSharedPreferences("self_test",
                Context.MODE_PRIVATE);
        plan = userInfo.getInt("plan", 0);
        findView();
        firstSet();
        setListener();
    }

    @Override
    protected void onResume() {
        // The page name must match the one given to onPageEnd in onPause, so the statistics
        // library can pair the start and end of the visit.
        StatService.onPageStart(this, "性能提升");
        super.onResume();
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, "性能提升");
        super.onPause();
    }

    // 根据是否完成了今日的任务以及方案的类型，点击时执行请求加载不同界面的操作
    private void firstSet() {
        if (plan != 0) {//不是全面提升型方案才需要判断今天是不是最后一天以便跳转
            // A level that was never stored counts as 0.
            level = userInfo.getInt("level", 0);
            // The helper, the record bean and today are only created in this block, so the plan 1
            // to 3 branches below depend on it having run first.
            db = new DBHelper(getApplicationContext());
            rb = new recordBean();
            String lastday = rb.findlastDate(db);
            Calendar calendar = Calendar.getInstance();
            today = new SimpleDateFormat("yyyy-MM-dd").format(calendar
                    .getTime());
            // The dates are compared as text with equals, so findlastDate's string must use the
            // same zero-padded yyyy-MM-dd pattern as today.
            if (lastday.equals(today)) {//方案的最后一天
                islastday = true;
            }
        }
        // Each branch sets the header texts, a star rating (5 down to 2 for plans 0 to 3) and the
        // task rows; a plan value outside 0 to 3 leaves the layout's defaults and attaches no row
        // listeners.
        if (plan == 0) {
            // 全面提升型方案
            s_plan = "全面提升型方案";
            title_tv.setText(s_plan);
            ratingbar.setRating(5);
            title_hx.setText("性体能三步唤醒法");
            text.setText("性体能三步唤醒疗法将中医、西医、吐纳、导引等医学、养生学内容经过科学融合，集临床检查、中西医治疗、康复训练、体能锻炼于一体，对提高男性性功能障碍治疗的有效率、降低其复发率效果明显。");
            rw1_title.setText("唤醒法：");
            rw2_lin.setVisibility(View.GONE);
            rw1_text.setText("性体能三步唤醒疗法医学检查内容");
            rw1_img.setVisibility(View.INVISIBLE);
            // 响应医学检查
            rw1_lin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到医学检查页面
                    Intent i = new Intent(SexAscensionActivity.this,
                            FoodTaskActivity.class);
                    i.putExtra("name", "性体能三步唤醒疗法医学检查内容");// 传递任务的内容
                    startActivity(i);
                    finish();
                }
            });
        } else if (plan == 1) {
            // 迅速持久型方案
            s_plan = "迅速持久型方案";
            title_tv.setText(s_plan);
            ratingbar.setRating(4);
            title_hx.setText("运动法+饮食法");
            text.setText("能改善身体柔韧性、提升耐力、锻炼核心肌群的方法，就对性爱 有好处。”英国生命健康和健美协会注册私人教练本·琼斯告诉英国《男性健康》杂志。他设计了一组提升性表现的锻炼法，以提高性爱质量；配合饮食法提供健康饮食以补充体力和增强性能力，让性体能活力四射。");
            rw1_title.setText("饮食法：");
            rw2_title.setText("运动法：");
            // 查询数据库,判断今日的任务是否完成
            OneDayDateSAddf saddf = rb.findOneDaySaddF(db, level, today);
            // A null result means no plan 1 record exists for today at this level, so both rows
            // are hidden and btnstate 2 makes the main button open the plan review.
            if (saddf == null) {
                // 今天不存在
                rw1_lin.setVisibility(View.INVISIBLE);
                rw2_lin.setVisibility(View.GONE);
                btnstate = 2;
            } else {
                // 今天存在
                sportname = saddf.getSport();
                foodname = saddf.getFood();
                rw2_text.setText(sportname);
                rw1_text.setText(foodname);
                todayfoodstate = saddf.getResfood();
                todaySportstate = saddf.getRessport();
                setResImg(rw2_img, todaySportstate);// 根据任务的完成状态设置图片
                setResImg(rw1_img, todayfoodstate);// 根据任务的完成状态设置图片
                // 根据运动和饮食是否完成判断button是置灰还是返回
                if (todayfoodstate != 2 || todaySportstate != 2) {
                    btn.setClickable(false);
                    btn.setBackgroundColor(getResources().getColor(
                            R.color.blue_btn_gray));// 设置button的背景置灰
                    btn.setTextColor(getResources().getColor(R.color.black));// 设置button的文字颜色
                    btnstate = 0;// 设置button置灰
                }
            }
            // The handlers read foodname, sportname and the two states at tap time, so they send
            // whatever firstSet stored above.
            rw1_lin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到饮食页面
                    Intent i = new Intent(SexAscensionActivity.this,
                            FoodTaskActivity.class);
                    i.putExtra("name", foodname);// 传递任务的内容
                    i.putExtra("state", todayfoodstate);// 传递任务的完成状态
                    startActivity(i);
                    finish();
                }
            });
            rw2_lin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到运动页面
                    Intent i = new Intent(SexAscensionActivity.this,
                            SportTaskActivity.class);
                    i.putExtra("name", sportname);// 传递任务的内容
                    i.putExtra("state", todaySportstate);// 传递任务的完成状态
                    startActivity(i);
                    finish();
                }
            });

        } else if (plan == 2) {
            // 活力性体能方案
            s_plan = "活力性体能方案";
            title_tv.setText(s_plan);
            ratingbar.setRating(3);
            title_hx.setText("运动法");
            text.setText("能改善身体柔韧性、提升耐力、锻炼核心肌群的方法，就对性爱 有好处。英国生命健康和健美协会注册私人教练本·琼斯告诉英国《男性健康》杂志。他设计了一组提升性表现的锻炼法，以提高性爱质量。");
            rw1_title.setText("运动法：");
            rw2_lin.setVisibility(View.GONE);
            // 查询数据库,判断今日的任务是否完成
            OneDayDateOther other = rb.findOneDaySoprt(db, today);
            // Unlike plan 1, this lookup takes no level; a null result hides the only row and sets
            // btnstate 2.
            if (other == null) {
                // 今天不存在
                rw1_lin.setVisibility(View.INVISIBLE);
                btnstate = 2;
            } else {
                sportname = other.getName();
                rw1_text.setText(sportname);
                todaySportstate = other.getResults();
                setResImg(rw1_img, todaySportstate);// 根据任务的完成状态设置图片
                // 根据运动是否完成判断button是置灰还是返回
                if (todaySportstate != 2) {
                    btn.setClickable(false);
                    btn.setBackgroundColor(getResources().getColor(
                            R.color.blue_btn_gray));// 设置button的背景置灰
                    btn.setTextColor(getResources().getColor(R.color.black));// 设置button的文字颜色
                    btnstate = 0;// 设置button置灰
                }
            }
            rw1_lin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到运动页面
                    Intent i = new Intent(SexAscensionActivity.this,
                            SportTaskActivity.class);
                    i.putExtra("name", sportname);// 传递任务的内容
                    i.putExtra("state", todaySportstate);// 传递任务的完成状态
                    startActivity(i);
                    finish();
                }
            });
        } else if (plan == 3) {
            // 补充性体能方案
            s_plan = "补充性体能方案";
            title_tv.setText(s_plan);
            ratingbar.setRating(2);
            title_hx.setText("饮食法");
            text.setText("健康对于我们每个人来说非常重要，尤其是男性健康，健康饮食也是保证男人健康的重要元素。夫妻生活跟饮食有密切关系。从饮食提高性生活质量，性功能在很大程度上依靠于心血管系统和神经系统的传送。健康食物让它们保持畅通，而垃圾食品则让“线路”堵塞。所以，选择食物要“上下兼顾”。");
            rw1_title.setText("饮食法：");
            rw2_lin.setVisibility(View.GONE);
            // 查询数据库,判断今日的任务是否完成
            OneDayDateOther other = rb.findOneDayFood(db, today);
            // Same rule as plan 2, applied to the food task alone.
            if (other == null) {
                // 今天不存在
                rw1_lin.setVisibility(View.INVISIBLE);
                btnstate = 2;
            } else {
                foodname = other.getName();
                rw1_text.setText(foodname);
                todayfoodstate = other.getResults();
                setResImg(rw1_img, todayfoodstate);// 根据任务的完成状态设置图片
                // 根据饮食是否完成判断button是置灰还是返回
                if (todayfoodstate != 2) {
                    btn.setClickable(false);
                    btn.setBackgroundColor(getResources().getColor(
                            R.color.blue_btn_gray));// 设置button的背景置灰
                    btn.setTextColor(getResources().getColor(R.color.black));// 设置button的文字颜色
                    btnstate = 0;// 设置button置灰
                }
            }
            rw1_lin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到饮食页面
                    Intent i = new Intent(SexAscensionActivity.this,
                            FoodTaskActivity.class);
                    i.putExtra("name", foodname);// 传递任务的内容
                    i.putExtra("state", todayfoodstate);// 传递任务的完成状态
                    startActivity(i);
                    finish();
                }
            });
        }
    }

    // 点击事件
    private void setListener() {
        // 点击gantan
        btn_dialog.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only plans 1 and 2 have dialog texts. For plans 0 and 3, or a level outside 0 to
                // 3, tapping shows nothing. Each step up in level shortens the daily minutes or
                // the run of days; for example, plan 2 goes from 5 days at level 0 to 2 days at
                // level 3.
                if (plan == 1) {
                    if (level == 0) {
                        showDialog("运动法每天需要运动45分钟，连续4天；饮食法只需在运动中的4天饮食一次即可。");
                    } else if (level == 1) {
                        showDialog("运动法每天需要运动35分钟，连续3天；饮食法只需在运动中的3天饮食一次即可。");
                    } else if (level == 2) {
                        showDialog("运动法每天需要运动30分钟，连续2天；饮食法只需在运动中的2天饮食一次即可。");
                    } else if (level == 3) {
                        showDialog("运动法每天需要运动30分钟，连续1天；饮食法只需在运动中的1天饮食一次即可。");
                    }
                } else if (plan == 2) {
                    if (level == 0) {
                        showDialog("运动法每天需要运动45分钟，连续5天。");
                    } else if (level == 1) {
                        showDialog("运动法每天需要运动35分钟，连续4天。");
                    } else if (level == 2) {
                        showDialog("运动法每天需要运动30分钟，连续3天。");
                    } else if (level == 3) {
                        showDialog("运动法每天需要运动30分钟，连续2天。");
                    }
                }
            }
        });
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the tests matters. The empty first branch makes a greyed button do
                // nothing. The second test sends plan 0, whose btnstate stays 1, and any plan with
                // no task today to the review page. Only after that does btnstate 1 choose between
                // the review page on the plan's last day and the main page on any other day.
                if (btnstate == 0) {

                } else if (btnstate == 2 || s_plan.equals("全面提升型方案")) {
                    // 跳转到查看总方案页面
                    Intent i = new Intent(SexAscensionActivity.this,
                            ReviewPlanActivity.class);
                    i.putExtra("name", s_plan);
                    startActivity(i);
                    finish();
                } else if (btnstate == 1) {
                    if (islastday) {
                        // 跳转到查看总方案页面
                        Intent i = new Intent(SexAscensionActivity.this,
                                ReviewPlanActivity.class);
                        i.putExtra("name", s_plan);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(SexAscensionActivity.this,
                                MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
        // Always returns to MainActivity, whatever the plan or task state.
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SexAscensionActivity.this,
                        MainActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    // 重写方法，实现物理按键的监听事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the title back button: it opens MainActivity and finishes this screen.
        // Returning true for Back keeps the system from also running its default back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(SexAscensionActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
        // Keys other than Back go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    // 显示dialog
    private void showDialog(String mes) {
        AlertDialog.Builder builder = new Builder(SexAscensionActivity.this)
                .setTitle("当前任务说明:").setMessage(mes);
        // The empty listener only gives the dialog a confirm button; the dialog closes itself when
        // that button is tapped.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    // 设置imageview
    private void setResImg(ImageView img, int No) {
        // State 0 hides the icon, 1 sets cha as the background, and any other value, 2 included,
        // sets gou. The icon is never made visible again here.
        if (No == 0) {
            img.setVisibility(View.INVISIBLE);
        } else if (No == 1) {
            img.setBackgroundResource(R.drawable.cha);
        } else {
            img.setBackgroundResource(R.drawable.gou);
        }
    }

    private void findView() {
        // Each cast expects the id in activity_sexascension to be that widget type; a mismatch
        // throws ClassCastException while onCreate runs.
        btn_back = (Button) findViewById(R.id.title_back);
        btn_dialog = (Button) findViewById(R.id.title_gantan);
        title_tv = (TextView) findViewById(R.id.sexasc_title_tv1);
        ratingbar = (RatingBar) findViewById(R.id.sexasc_title_star);
        title_hx = (TextView) findViewById(R.id.sexasc_title_tv3);
        text = (TextView) findViewById(R.id.sexasc_text);
        rw1_title = (TextView) findViewById(R.id.sexasc_rw1_title);
        rw1_text = (TextView) findViewById(R.id.sexasc_rw1_tv);
        rw2_title = (TextView) findViewById(R.id.sexasc_rw2_title);
        rw2_text = (TextView) findViewById(R.id.sexasc_rw2_tv);
        rw1_img = (ImageView) findViewById(R.id.sexasc_rw1_img);
        rw2_img = (ImageView) findViewById(R.id.sexasc_rw2_img);
        rw1_lin = (LinearLayout) findViewById(R.id.sexasc_lin1);
        rw2_lin = (LinearLayout) findViewById(R.id.sexasc_lin2);
        btn = (Button) findViewById(R.id.sexasc_btn);
    }
}
