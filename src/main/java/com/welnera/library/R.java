package com.welnera.library;

public final class R {
    public static final class styleable {
        public static final int CircleImageView_border_width=0;
        public static final int CircleImageView_border_color=1;
        public static final int CircleLayout_layoutMode=5;
        public static final int CircleLayout_sliceDivider=1;
        public static final int CircleLayout_dividerWidth=6;
        public static final int CircleLayout_angleRange=4;
        public static final int CircleLayout_innerCircle=2;
        public static final int CircleLayout_angleOffset=3;
        public static final int CircleLayout_innerRadius=0;
        public static final int[] CircleImageView={
            0x7f010004, 0x7f010005
        };
        public static final int[] CircleLayout={
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c
        };
    }

    public static final class string {
        public static final int ampm_circle_radius_multiplier=0x7f060015;
        public static final int deleted_key=0x7f060007;
        public static final int done_label=0x7f060008;
        public static final int hour_picker_description=0x7f060009;
        public static final int minute_picker_description=0x7f06000b;
        public static final int select_hours=0x7f06000d;
        public static final int select_minutes=0x7f06000e;
        public static final int time_placeholder=0x7f0600b9;
        public static final int time_separator=0x7f0600ba;
        public static final int app_name=0x7f060016;

        public static final int numbers_radius_multiplier_inner=0x7f060072;
        public static final int numbers_radius_multiplier_normal=0x7f060073;
        public static final int numbers_radius_multiplier_outer=0x7f060074;
        public static final int radial_numbers_typeface=0x7f060077;
        public static final int circle_radius_multiplier=0x7f06001c;
        public static final int circle_radius_multiplier_24HourMode=0x7f06001d;

        public static final int selection_radius_multiplier=0x7f060098;
        public static final int sans_serif=0x7f060094;
        public static final int text_size_multiplier_inner=0x7f0600b5;
        public static final int text_size_multiplier_normal=0x7f0600b6;
        public static final int text_size_multiplier_outer=0x7f0600b7;
        public static final int item_is_selected=0x7f06000a;
        public static final int day_of_week_label_typeface=0x7f060021;
        public static final int day_picker_description=0x7f060006;
        public static final int select_day=0x7f06000c;
        public static final int select_year=0x7f06000f;
        public static final int year_picker_description=0x7f060010;

    }
    public static final class layout {
        public static final int date_picker_done_button=0x7f030037;
        public static final int date_picker_header_view=0x7f030038;
        public static final int date_picker_selected_date=0x7f030039;

        public static final int date_picker_view_animator=0x7f03003a;
        public static final int date_picker_dialog=0x7f030036;
        public static final int year_label_text_view=0x7f030064;
    }
    public static final class id {
        public static final int date_picker_month_and_day=0x7f0b0004;
        public static final int date_picker_year=0x7f0b0005;
        public static final int date_picker_header=0x7f0b0002;
        public static final int date_picker_day=0x7f0b0001;
        public static final int date_picker_month=0x7f0b0003;
        public static final int animator=0x7f0b0000;
        public static final int done=0x7f0b0007;
        public static final int month_text_view=0x7f0b000c;
        public static final int day_picker_selected_date_layout=0x7f0b0006;

        public static final int pie=0x7f0b0010;

        public static final int normal=0x7f0b000f;
    }
    public static final class dimen {
        public static final int month_select_circle_radius=0x7f07002f;
        public static final int selected_calendar_layout_height=0x7f070000;

        public static final int month_label_size=0x7f07002d;

        public static final int ampm_label_size=0x7f070006;
        public static final int ampm_left_padding=0x7f070007;
        public static final int time_label_size=0x7f07003a;

        public static final int minimum_margin_top_bottom=0x7f07002b;

        public static final int minimum_margin_sides=0x7f07002a;
        public static final int separator_padding=0x7f070037;

        public static final int done_label_size=0x7f07001f;

        public static final int picker_dimen=0x7f070031;

        public static final int extra_time_label_margin=0x7f070021;
        public static final int month_list_item_header_height=0x7f07002e;
        public static final int month_day_label_text_size=0x7f07002c;
        public static final int header_height=0x7f070024;

        public static final int date_picker_component_width=0x7f070009;

        public static final int day_number_select_circle_radius=0x7f07000f;
        public static final int day_number_size=0x7f070010;

        public static final int date_picker_view_animator_height=0x7f07000c;

        public static final int date_picker_header_text_size=0x7f07000b;
        public static final int selected_date_month_size=0x7f070002;
        public static final int selected_date_day_size=0x7f070001;
        public static final int selected_date_year_size=0x7f070003;
        public static final int year_label_text_size=0x7f070042;
        public static final int year_label_height=0x7f070041;

        public static final int date_picker_header_height=0x7f07000a;
    }
    public static final class color {
        public static final int line_background=0x7f0a0028;
        public static final int ampm_text_color=0x7f0a0000;
        public static final int done_text_color_normal=0x7f0a0023;
        public static final int calendar_header=0x7f0a000e;
        public static final int white=0x7f0a0052;
        public static final int date_picker_view_animator=0x7f0a0018;
        public static final int date_picker_text_normal=0x7f0a0017;


        public static final int done_text_color=0x7f0a0055;
        public static final int date_picker_year_selector=0x7f0a0054;
        public static final int date_picker_selector=0x7f0a0053;
        public static final int darker_blue=0x7f0a0016;

        public static final int transparent_black=0x7f0a0047;
        public static final int circle_background=0x7f0a0013;
        public static final int blue=0x7f0a0007;
        public static final int numbers_text_color=0x7f0a002e;
        public static final int done_text_color_disabled=0x7f0a0022;
    }
    public static final class attr {
        public static final int border_width=0x7f010004;
        public static final int innerRadius=0x7f010006;
        public static final int border_color=0x7f010005;
        public static final int sliceDivider=0x7f010007;
        public static final int dividerWidth=0x7f01000c;
        public static final int layoutMode=0x7f01000b;
        public static final int angleOffset=0x7f010009;
        public static final int angleRange=0x7f01000a;
        public static final int innerCircle=0x7f010008;
    }
}
