package j1.koba;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int ACcolor=0x7f05000d;
        public static final int ALcolor=0x7f050001;
        public static final int AWcolor=0x7f050008;
        public static final int CCcolor=0x7f050003;
        public static final int FLcolor=0x7f050004;
        public static final int LDcolor=0x7f05000b;
        public static final int MHcolor=0x7f050007;
        public static final int MIcolor=0x7f050009;
        public static final int MLcolor=0x7f05000c;
        public static final int PDcolor=0x7f05000a;
        public static final int TLcolor=0x7f050006;
        public static final int TTcolor=0x7f050005;
        public static final int WBcolor=0x7f050000;
        public static final int WLcolor=0x7f050002;
        public static final int textcolor=0x7f050010;
        public static final int unfocus=0x7f05000e;
        public static final int white=0x7f05000f;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        public static final int righmargin=0x7f060002;
        public static final int text17dp=0x7f060006;
        public static final int text19dp=0x7f060005;
        public static final int top8dp=0x7f060004;
        public static final int topmargin=0x7f060003;
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int backicon2=0x7f020001;
        public static final int button1=0x7f020002;
        public static final int button1_middle=0x7f020003;
        public static final int button2=0x7f020004;
        public static final int button2_middle=0x7f020005;
        public static final int button_stateful=0x7f020006;
        public static final int button_stateful_854x480=0x7f020007;
        public static final int button_stateful_960x640=0x7f020008;
        public static final int flatbutton=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int off=0x7f02000b;
        public static final int off_pressed=0x7f02000c;
        public static final int on=0x7f02000d;
        public static final int on_pressed=0x7f02000e;
        public static final int reload=0x7f02000f;
        public static final int reload_32=0x7f020010;
        public static final int sample_check=0x7f020011;
        public static final int sample_icon=0x7f020012;
        public static final int splash=0x7f020013;
        public static final int tabbar1=0x7f020014;
        public static final int tabbar2=0x7f020015;
        public static final int tdlmap=0x7f020016;
        public static final int tdsmap=0x7f020017;
        public static final int timeback=0x7f020018;
        public static final int twitter_32=0x7f020019;
        public static final int waittime=0x7f02001a;
    }
    public static final class id {
        public static final int Button01=0x7f0a000f;
        public static final int ListViewId=0x7f0a002c;
        public static final int T1=0x7f0a0014;
        public static final int T2=0x7f0a0015;
        public static final int T3=0x7f0a0016;
        public static final int T4=0x7f0a0017;
        public static final int T5=0x7f0a0018;
        public static final int T6=0x7f0a0019;
        public static final int T7=0x7f0a001a;
        public static final int TextViewData=0x7f0a0030;
        public static final int action_settings=0x7f0a0031;
        public static final int attrname=0x7f0a0004;
        public static final int button1=0x7f0a0025;
        public static final int button2=0x7f0a0027;
        public static final int button3=0x7f0a0028;
        public static final int button4=0x7f0a0026;
        public static final int button5=0x7f0a001b;
        public static final int button6=0x7f0a0011;
        public static final int date=0x7f0a0001;
        public static final int dummy=0x7f0a0029;
        public static final int fp=0x7f0a000c;
        public static final int frameLayout1=0x7f0a000d;
        public static final int imageView1=0x7f0a0006;
        public static final int linearLayout1=0x7f0a001e;
        public static final int linearLayout2=0x7f0a0022;
        public static final int listView1=0x7f0a002f;
        public static final int name=0x7f0a000a;
        public static final int parkbutton=0x7f0a0012;
        public static final int parkname=0x7f0a0010;
        public static final int relativeLayout1=0x7f0a0005;
        public static final int spinner1=0x7f0a0021;
        public static final int spinner2=0x7f0a001c;
        public static final int status=0x7f0a000b;
        public static final int tableLayout1=0x7f0a0000;
        public static final int tableLayout2=0x7f0a002d;
        public static final int tableLayout3=0x7f0a002e;
        public static final int tableRow1=0x7f0a0013;
        public static final int tableRow2=0x7f0a0002;
        public static final int tableRow3=0x7f0a0008;
        public static final int tableRow4=0x7f0a000e;
        public static final int tableRow5=0x7f0a002a;
        public static final int textView1=0x7f0a001f;
        public static final int textView2=0x7f0a001d;
        public static final int textView3=0x7f0a0023;
        public static final int textView4=0x7f0a0020;
        public static final int textView5=0x7f0a0024;
        public static final int textView7=0x7f0a0009;
        public static final int time=0x7f0a0003;
        public static final int title=0x7f0a002b;
        public static final int waittime=0x7f0a0007;
    }
    public static final class layout {
        public static final int list=0x7f030000;
        public static final int listitem=0x7f030001;
        public static final int main=0x7f030002;
        public static final int official=0x7f030003;
        public static final int search=0x7f030004;
        public static final int simple_spinner_dropdown_item=0x7f030005;
        public static final int simple_spinner_item=0x7f030006;
        public static final int splash=0x7f030007;
        public static final int time_spinner_dropdown_item=0x7f030008;
        public static final int time_spinner_item=0x7f030009;
    }
    public static final class menu {
        public static final int oauth=0x7f090000;
    }
    public static final class string {
        public static final int action_settings=0x7f070004;
        public static final int app_name=0x7f070000;
        public static final int attractions=0x7f070002;
        public static final int menu_settings=0x7f070005;
        public static final int times=0x7f070001;
        public static final int title_activity_oauth=0x7f070003;
        public static final int twitter_callback_url=0x7f070008;
        public static final int twitter_consumer_key=0x7f070006;
        public static final int twitter_consumer_secret=0x7f070007;
    }
    public static final class style {
        public static final int FlatRadioButton=0x7f080000;
    }
    public static final class array {
        public static final int attr_AC=0x7f04000e;
        public static final int attr_AL=0x7f040003;
        public static final int attr_AW=0x7f04000b;
        public static final int attr_CC=0x7f040005;
        public static final int attr_FL=0x7f040006;
        public static final int attr_LD=0x7f04000d;
        public static final int attr_MH=0x7f040009;
        public static final int attr_MI=0x7f04000a;
        public static final int attr_ML=0x7f04000f;
        public static final int attr_PD=0x7f04000c;
        public static final int attr_TL=0x7f040008;
        public static final int attr_TT=0x7f040007;
        public static final int attr_WB=0x7f040002;
        public static final int attr_WL=0x7f040004;
        public static final int times=0x7f040000;
        public static final int times2=0x7f040001;
    }
}
