/*
 * Hosts the app's main screen: five fragment pages held in a pager, switched by a four-tab bottom
 * bar and by a left sliding menu that also offers the About page and logout. Every tab and menu
 * tap goes through onClick, which sets currentPage, the title, the refresh button's visibility,
 * the pager item and the highlights in both the tab bar and the menu, keeping them in step. The
 * attendance and setup pages load their data on the first visit only, guarded by two flags, while
 * the report page reloads on every visit. The refresh button acts on whichever page currentPage
 * names.
 */
package com.quanetia.ngclock.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quanetia.coreservice.UdkHelper;
import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.control.ControlScrollViewPager;
import com.quanetia.ngclock.fragment.AboutFragment;
import com.quanetia.ngclock.fragment.AttendanceFragment;
import com.quanetia.ngclock.fragment.EmployeeFragment;
import com.quanetia.ngclock.fragment.ReportDownFragment;
import com.quanetia.ngclock.fragment.SetupFragment;
import com.quanetia.ngclock.utils.PermissionUtils;
import com.quanetia.ngclock.utils.ZKTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout employee,attendance,report,setup,llTopView;
    private ControlScrollViewPager vpContent;
    /**
     * Pages in pager order: 0 employee, 1 attendance, 2 report, 3 setup, 4 about; currentPage,
     * setViewFlag and initMenuBackColor use the same numbers.
     */
    private List<Fragment> mTabs = new ArrayList<>();
    private EmployeeFragment mEmployeeFragment;
    private AttendanceFragment mAttendanceFragment;
    private ReportDownFragment mReportFragment;
    private SetupFragment mSetupFragment;
    private AboutFragment mAboutFragment;
    public FragmentPagerAdapter mFragmentPagerAdapter;
    public View mStatusBar;
    /**
     * These two flags are cleared on the first visit to the attendance or setup page, so
     * loadAttendance and loadParam run once per activity instance whether the page is reached from
     * the tab bar or the menu; later reloads go through the refresh button.
     */
    private boolean isFirstIn_timecard=true;
    private boolean isFirstIn_setup=true;
    /**
     * Static so onClick can reach it as HomeActivity.slidingMenu; initSlidingMenu replaces it with
     * a new menu for each new instance.
     */
    public static SlidingMenu slidingMenu;
    /**
     * Page index the refresh button acts on, using the same numbering as mTabs. The bottom tabs and
     * the side-menu entries set it.
     */
    private int currentPage=0;
    private TextView menuEmployee,menuAtt,menuReport,menuSetup,menuLogOut,menuAbout;
    private View view1,view2,view3,view4,view5,view6;
    private ImageView imEmployee,imAttendance,imReport,imSetup;
    private TextView tvEmployee,tvAttendance,tvReport,tvSetup;
    /**
     * A fixed pool of five threads in a static field, so it is created once with the class and
     * shared by every instance of this screen.
     */
    public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);

    /**
     * Finds the tab bar views and routes all four tabs to onClick; the screen opens on the
     * employee page, so the refresh button is shown and the employee title is set from the start.
     */
    @Override
    protected void initView() {
        employee = findViewById(R.id.employee_layout);
        attendance = findViewById(R.id.attendance_layout);
        report = findViewById(R.id.report_layout);
        setup = findViewById(R.id.setup_layout);
        vpContent = findViewById(R.id.vp_content);
        llTopView = findViewById(R.id.topview);
        imEmployee=findViewById(R.id.employee_ico);
        tvEmployee=findViewById(R.id.employee_tv);
        imAttendance=findViewById(R.id.attendance_ico);
        tvAttendance=findViewById(R.id.attendance_tv);
        imReport=findViewById(R.id.report_ico);
        tvReport=findViewById(R.id.report_tv);
        imSetup=findViewById(R.id.setup_ico);
        tvSetup=findViewById(R.id.setup_tv);

        employee.setOnClickListener(this);
        attendance.setOnClickListener(this);
        report.setOnClickListener(this);
        setup.setOnClickListener(this);

        mLeftBack.setVisibility(View.VISIBLE);
        mLeftBack.setImageResource(R.mipmap.ic_menu_pull);
        mRightRefrush.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.employee_title);
    }

    /**
     * Asks for storage write access, then builds the pages and the side menu; the refresh handler
     * wired in initSlidingMenu calls into the fragment fields that initFragment fills.
     */
    @Override
    protected void initData() {
        requestPermission();
        initFragment();
        initSlidingMenu(); //左侧菜单
    }

    //内容延伸到状态栏和导航栏下，并按其高度留出内边距
    private void initTranslucentStatus(){
        // getIdentifier returns 0 when the system has no such dimension, which leaves
        // statusBarHeight at -1 for the top padding.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        int navigationBarIdentifier = getResources().getIdentifier("navigation_bar_height","dimen","android");
        int navigationBarHeight = 0;
        // The bottom padding stays 0 unless isNavigationBarShow reports a visible navigation bar.
        if(isNavigationBarShow()){
            navigationBarHeight = getResources().getDimensionPixelSize(navigationBarIdentifier);
        }
        llTopView.setPadding(0,statusBarHeight,0,navigationBarHeight);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // From Lollipop on, the translucent status flag set above is cleared again and replaced by
        // a full-screen layout with a transparent status bar drawn by the window; LIGHT_STATUS_BAR
        // asks for dark status icons. The translucent navigation flag stays set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Attaches a left sliding menu and wires its entries to onClick, plus the top-left toggle and
     * the refresh button.
     */
    private void initSlidingMenu(){
        slidingMenu=new SlidingMenu(this);
        //设置滑动方式：左滑还是右滑
        slidingMenu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式,这里设置为全屏
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        //设置滑动菜单视图的宽度
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        //设置渐入渐出效果的值
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        //为侧滑菜单设置布局
        slidingMenu.setMenu(R.layout.menu_left);

        // These views live in menu_left, so they are looked up through slidingMenu, and only after
        // setMenu has inflated it.
        menuEmployee=slidingMenu.findViewById(R.id.menu_employee);
        menuAtt=slidingMenu.findViewById(R.id.menu_attendance);
        menuReport=slidingMenu.findViewById(R.id.menu_report);
        menuSetup=slidingMenu.findViewById(R.id.menu_setup);
        menuLogOut=slidingMenu.findViewById(R.id.menu_logout);
        menuAbout=slidingMenu.findViewById(R.id.menu_about);
        view1=slidingMenu.findViewById(R.id.view1);
        view2=slidingMenu.findViewById(R.id.view2);
        view3=slidingMenu.findViewById(R.id.view3);
        view4=slidingMenu.findViewById(R.id.view4);
        view5=slidingMenu.findViewById(R.id.view5);
        view6=slidingMenu.findViewById(R.id.view6);

        menuEmployee.setOnClickListener(this);
        menuAtt.setOnClickListener(this);
        menuReport.setOnClickListener(this);
        menuSetup.setOnClickListener(this);
        menuLogOut.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        //左上角按钮切换侧边栏
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });
        //关闭侧边栏返回键改变
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            // The icon is swapped in these callbacks rather than in the toggle click, so it also
            // follows the menu when it is swiped open or closed.
            @Override
            public void onClose() {
                mLeftBack.setImageResource(R.mipmap.ic_menu_pull);
            }
        });
        //打开侧边栏返回键改变
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                mLeftBack.setImageResource(R.mipmap.ic_menu_hide);
            }
        });

        mRightRefrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on currentPage, not on the pager item. Pages 2 (report) and 4 (about)
                // have no refresh action, and onClick hides the button on those pages.
                switch (currentPage){
                    case 0:
                        mEmployeeFragment.refrush();
                        break;
                    case 1:
                        mAttendanceFragment.refrush();
                        break;
                    case 2:
                        break;
                    case 3:
                        mSetupFragment.refrush();
                        break;
                    case 4:
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void requestPermission(){
        PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 201 );
    }

    //初始化TAB
    private void initFragment(){

        // Each call appends five pages, so the list is emptied first; otherwise a second call
        // would leave ten entries and getCount would report all of them.
        if (!ZKTools.isEmpty(mTabs)) mTabs.clear();
        // Each page comes from restored, so after the screen is rebuilt the fields point at the
        // fragments the pager actually shows rather than at new ones that were never attached.
        // Refresh and load calls made through these fields depend on that.
        mEmployeeFragment = (EmployeeFragment) restored(0, new EmployeeFragment());
        mTabs.add(mEmployeeFragment);
        mAttendanceFragment = (AttendanceFragment) restored(1, new AttendanceFragment());
        mTabs.add(mAttendanceFragment);
        mReportFragment = (ReportDownFragment) restored(2, new ReportDownFragment());
        mTabs.add(mReportFragment);
        mSetupFragment = (SetupFragment) restored(3, new SetupFragment());
        mTabs.add(mSetupFragment);
        mAboutFragment = (AboutFragment) restored(4, new AboutFragment());
        mTabs.add(mAboutFragment);

        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };
        vpContent.setAdapter(mFragmentPagerAdapter);
        vpContent.setNoScroll(true);
        vpContent.setCurrentItem(0);
        // A limit of 4 with five pages keeps every page alive while another one is shown, so each
        // page's loaded views survive switching.
        vpContent.setOffscreenPageLimit(4);
        // Gives the employee tab label the same selected style that setViewFlag applies, so the
        // initial page 0 starts highlighted without a click.
        ZKTools.setTextViewStyles(tvEmployee);
    }

    /**
     * The page that the pager kept when this screen was built again (a turned screen or a restored
     * process), under the tag FragmentPagerAdapter gives it; else fresh.
     */
    private Fragment restored(int position, Fragment fresh) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager view id>:<position>, for
        // example position 3 with the vp_content id; a null result means no page was kept for that
        // position.
        Fragment kept = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + position);
        return kept != null ? kept : fresh;
    }

    /**
     * Reads the index from the pager itself rather than from currentPage.
     */
    public Fragment getFragment() {
        return mTabs.get(vpContent.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Each tab and menu case sets the same page state in a slightly different order:
        // currentPage, refresh visibility, title, pager item, bottom-tab highlight and menu
        // highlight. A new page needs all of these, or the refresh button or a highlight will
        // still point at the previous page.
        switch (v.getId()) {
            case R.id.employee_layout:
                currentPage=0;
                mRightRefrush.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.employee_title);
                vpContent.setCurrentItem(0);
                setViewFlag(0);
                initMenuBackColor(0);
                break;
            case R.id.attendance_layout:
                currentPage=1;
                mRightRefrush.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.attendance_title);
                vpContent.setCurrentItem(1);
                setViewFlag(1);
                initMenuBackColor(1);
                // The flag is shared with the menu entry below, so whichever path reaches the page
                // first does the load.
                if (isFirstIn_timecard) {
                    mAttendanceFragment.loadAttendance();
                    isFirstIn_timecard = false;
                }
                break;
            case R.id.report_layout:
                currentPage=2;
                // The report page has no refresh action, so the button is hidden here; instead,
                // loadDeviceDate runs on every visit.
                mRightRefrush.setVisibility(View.INVISIBLE);
                tvTitle.setText(R.string.report_title);
                vpContent.setCurrentItem(2);
                setViewFlag(2);
                mReportFragment.loadDeviceDate();
                initMenuBackColor(2);
                break;
            case R.id.setup_layout:
                currentPage=3;
                mRightRefrush.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.setup_title);
                vpContent.setCurrentItem(3);
                setViewFlag(3);
                initMenuBackColor(3);
                if (isFirstIn_setup) {
                    mSetupFragment.loadParam();
                    isFirstIn_setup = false;
                }
                break;
            case R.id.menu_employee:
                //侧边栏员工页面
                initMenuBackColor(0);
                // Menu taps arrive while the menu is open, so toggle closes it as the page
                // switches.
                HomeActivity.slidingMenu.toggle();
                currentPage=0;
                mRightRefrush.setVisibility(View.VISIBLE);
                vpContent.setCurrentItem(0);
                setViewFlag(0);
                tvTitle.setText(R.string.employee_title);
                break;
            case R.id.menu_attendance:
                //侧边栏考勤记录页面
                initMenuBackColor(1);
                currentPage=1;
                mRightRefrush.setVisibility(View.VISIBLE);
                HomeActivity.slidingMenu.toggle();
                vpContent.setCurrentItem(1);
                tvTitle.setText(R.string.attendance_title);
                setViewFlag(1);
                if (isFirstIn_timecard) {
                    mAttendanceFragment.loadAttendance();
                    isFirstIn_timecard = false;
                }
                break;
            case R.id.menu_report:
                //侧边栏工作报告页面
                initMenuBackColor(2);
                currentPage=2;
                mRightRefrush.setVisibility(View.INVISIBLE);
                tvTitle.setText(R.string.report_title);
                HomeActivity.slidingMenu.toggle();
                vpContent.setCurrentItem(2);
                setViewFlag(2);
                mReportFragment.loadDeviceDate();
                break;
            case R.id.menu_about:
                //关于页面
                initMenuBackColor(4);
                HomeActivity.slidingMenu.toggle();
                currentPage=4;
                mRightRefrush.setVisibility(View.INVISIBLE);
                tvTitle.setText(R.string.about_title);
                vpContent.setCurrentItem(4);
                break;
            case R.id.menu_setup:
                initMenuBackColor(3);
                currentPage=3;
                mRightRefrush.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.setup_title);
                HomeActivity.slidingMenu.toggle();
                vpContent.setCurrentItem(3);
                setViewFlag(3);
                if (isFirstIn_setup) {
                    mSetupFragment.loadParam();
                    isFirstIn_setup = false;
                }
                break;
            case R.id.menu_logout:
                // finish only schedules the screen to close, so disconnect still runs right after
                // it in the same call.
                finish();
                UdkHelper.disconnect();
                break;

            default:
                break;
        }
    }

    /**
     * Resets every menu entry first, then marks one. For index i it hides view(i+1) and view(i+2);
     * for example, index 2 hides view3 and view4. Values outside 0 to 4 leave every entry
     * unmarked.
     */
    private void initMenuBackColor(int whichView){

        initBackground();
        switch (whichView){
            case 0:
                menuEmployee.setBackgroundResource(R.drawable.bg_text_style);
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                menuAtt.setBackgroundResource(R.drawable.bg_text_style);
                view2.setVisibility(View.INVISIBLE);
                view3.setVisibility(View.INVISIBLE);
                break;
            case 2:
                menuReport.setBackgroundResource(R.drawable.bg_text_style);
                view3.setVisibility(View.INVISIBLE);
                view4.setVisibility(View.INVISIBLE);
                break;
            case 3:
                menuSetup.setBackgroundResource(R.drawable.bg_text_style);
                view4.setVisibility(View.INVISIBLE);
                view5.setVisibility(View.INVISIBLE);
                break;
            case 4:
                menuAbout.setBackgroundResource(R.drawable.bg_text_style);
                view5.setVisibility(View.INVISIBLE);
                view6.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void setViewFlag(int index){

        // All four tabs are cleared first, so at most one ends up selected; an index outside 0 to
        // 3 leaves all four unselected.
        initIcon();

        switch (index) {
            case 0:         //员工
                imEmployee.setImageDrawable(getResources().getDrawable(R.mipmap.ic_employee_selected));
                ZKTools.setTextViewStyles(tvEmployee);
                break;
            case 1:         //考勤记录
                imAttendance.setImageDrawable(getResources().getDrawable(R.mipmap.ic_attendace_selected));
                ZKTools.setTextViewStyles(tvAttendance);
                break;
            case 2:         //考勤报告
                imReport.setImageDrawable(getResources().getDrawable(R.mipmap.ic_report_selected));
                ZKTools.setTextViewStyles(tvReport);
                break;
            case 3://设置
                imSetup.setImageDrawable(getResources().getDrawable(R.mipmap.ic_setup_selected));
                ZKTools.setTextViewStyles(tvSetup);
                break;
            default:
                break;
        }
    }

    /**
     * Clears any paint shader and restores color_home_tab on each label, and sets each plain icon.
     */
    private void initIcon() {
        imEmployee.setImageDrawable(getResources().getDrawable(R.mipmap.ic_employee));
        tvEmployee.getPaint().setShader(null);
        tvEmployee.setTextColor(getResources().getColor(R.color.color_home_tab));
        tvEmployee.invalidate();
        imAttendance.setImageDrawable(getResources().getDrawable(R.mipmap.ic_attendace));
        tvAttendance.getPaint().setShader(null);
        tvAttendance.setTextColor(getResources().getColor(R.color.color_home_tab));
        tvAttendance.invalidate();
        imReport.setImageDrawable(getResources().getDrawable(R.mipmap.ic_report));
        tvReport.getPaint().setShader(null);
        tvReport.setTextColor(getResources().getColor(R.color.color_home_tab));
        tvReport.invalidate();
        imSetup.setImageDrawable(getResources().getDrawable(R.mipmap.ic_setup));
        tvSetup.getPaint().setShader(null);
        tvSetup.setTextColor(getResources().getColor(R.color.color_home_tab));
        tvSetup.invalidate();
    }
    
    /**
     * Unmarks all five menu entries and shows all six views, the base state that initMenuBackColor
     * marks from.
     */
    private void initBackground(){
        menuEmployee.setBackgroundColor(getResources().getColor(R.color.menu_left_background));
        menuAtt.setBackgroundColor(getResources().getColor(R.color.menu_left_background));
        menuReport.setBackgroundColor(getResources().getColor(R.color.menu_left_background));
        menuSetup.setBackgroundColor(getResources().getColor(R.color.menu_left_background));
        menuAbout.setBackgroundColor(getResources().getColor(R.color.menu_left_background));
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        view4.setVisibility(View.VISIBLE);
        view5.setVisibility(View.VISIBLE);
        view6.setVisibility(View.VISIBLE);
    }


    @Override
    protected int loadLayout() {
        return R.layout.activity_home;
    }

    @Override
    public void onBackPressed() {
         // Back never closes this screen; it opens or closes the side menu. Leaving goes through
         // the menu's logout entry.
         slidingMenu.toggle();
    }
}
