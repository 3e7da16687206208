package ru.galrinia.pressurelog;

public final class R {
    public static final class anim {
        public static final int list_animation=0x7f040000;
        public static final int translate=0x7f040001;
    }
    public static final class array {
        public static final int FIlters=0x7f070000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
        public static final int pressure_value_button_font_size=0x7f050005;
        public static final int pressure_value_button_width=0x7f050004;
        public static final int pressure_value_width=0x7f050003;
        public static final int record_date_font_size=0x7f050007;
        public static final int record_pressure_value_font_size=0x7f050006;
        public static final int record_time_font_size=0x7f050008;
    }
    public static final class drawable {
        public static final int border=0x7f020000;
        public static final int chart=0x7f020001;
        public static final int divider=0x7f020002;
        public static final int filter=0x7f020003;
        public static final int ic_menu_add=0x7f020004;
        public static final int ic_menu_today=0x7f020005;
        public static final int icon=0x7f020006;
    }
    public static final class id {
        public static final int btnAccount=0x7f0a0003;
        public static final int btnAdd=0x7f0a001c;
        public static final int btnApply=0x7f0a001a;
        public static final int btnCalendar=0x7f0a0005;
        public static final int btnChart=0x7f0a001e;
        public static final int btnDateFrom=0x7f0a0017;
        public static final int btnDateTo=0x7f0a0019;
        public static final int btnFilter=0x7f0a001d;
        public static final int btnPressDate=0x7f0a000b;
        public static final int btnPressTime=0x7f0a000d;
        public static final int btnPressValueDownMinus=0x7f0a0013;
        public static final int btnPressValueDownPlus=0x7f0a0012;
        public static final int btnPressValueUpMinus=0x7f0a0010;
        public static final int btnPressValueUpPlus=0x7f0a000f;
        public static final int btnSave=0x7f0a0007;
        public static final int chbEvent=0x7f0a0014;
        public static final int chbUseCalendar=0x7f0a0000;
        public static final int etAccount=0x7f0a0002;
        public static final int etCalendar=0x7f0a0004;
        public static final int etDateFrom=0x7f0a0016;
        public static final int etDateTo=0x7f0a0018;
        public static final int etPressDate=0x7f0a000a;
        public static final int etPressTime=0x7f0a000c;
        public static final int etPressValueDown=0x7f0a0011;
        public static final int etPressValueUp=0x7f0a000e;
        public static final int llRoot=0x7f0a001b;
        public static final int lvRecords=0x7f0a0021;
        public static final int menu_all=0x7f0a0026;
        public static final int menu_choose=0x7f0a002a;
        public static final int menu_month=0x7f0a0029;
        public static final int menu_today=0x7f0a0027;
        public static final int menu_week=0x7f0a0028;
        public static final int textView1=0x7f0a0006;
        public static final int textView2=0x7f0a0008;
        public static final int tlAccount=0x7f0a0001;
        public static final int tlFilter=0x7f0a0015;
        public static final int tlPressValue=0x7f0a0009;
        public static final int tvDate=0x7f0a0022;
        public static final int tvDown=0x7f0a0025;
        public static final int tvEmpty=0x7f0a0020;
        public static final int tvFilter=0x7f0a001f;
        public static final int tvTime=0x7f0a0023;
        public static final int tvUp=0x7f0a0024;
    }
    public static final class layout {
        public static final int choose_calendar=0x7f030000;
        public static final int edit=0x7f030001;
        public static final int filter=0x7f030002;
        public static final int list=0x7f030003;
        public static final int record=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int account=0x7f060015;
        public static final int account_choose=0x7f06001a;
        public static final int add=0x7f060009;
        public static final int add_to_calendar=0x7f06001b;
        public static final int all_records=0x7f060026;
        public static final int app_name=0x7f060000;
        public static final int apply=0x7f060027;
        public static final int calendar=0x7f060016;
        public static final int calendar_choose=0x7f060019;
        public static final int calendar_error=0x7f06001f;
        public static final int check_settings=0x7f06001c;
        public static final int choose=0x7f060025;
        public static final int delete=0x7f06000a;
        public static final int down_value_wrong=0x7f06000f;
        public static final int edit_record=0x7f06000d;
        public static final int empty_list=0x7f06000b;
        public static final int filter=0x7f060028;
        public static final int from=0x7f060020;
        public static final int graph=0x7f060012;
        public static final int graph_records_need_count=0x7f060014;
        public static final int graph_touch_text=0x7f060013;
        public static final int max=0x7f060010;
        public static final int menu_settings=0x7f060001;
        public static final int min=0x7f060011;
        public static final int minus=0x7f060007;
        public static final int month=0x7f060024;
        public static final int new_record=0x7f06000c;
        public static final int not_support_calendars=0x7f060018;
        public static final int plus=0x7f060006;
        public static final int pressure_date=0x7f060004;
        public static final int pressure_down=0x7f060003;
        public static final int pressure_time=0x7f060005;
        public static final int pressure_up=0x7f060002;
        public static final int save=0x7f060008;
        public static final int to=0x7f060021;
        public static final int today=0x7f060022;
        public static final int up_value_wrong=0x7f06000e;
        public static final int use_calendar=0x7f060017;
        public static final int week=0x7f060023;
        public static final int zero_accounts=0x7f06001d;
        public static final int zero_calendars=0x7f06001e;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int Edit_Button=0x7f080003;
        public static final int Edit_EditText=0x7f080002;
        public static final int Edit_Label=0x7f080001;
    }
}
