package com.miterel;

public final class R {


    public static final class styleable {
        public static final int CircleProgressBar_max = 0;
        public static final int CircleProgressBar_fill = 1;
        public static final int CircleProgressBar_Paint_Width = 2;
        public static final int CircleProgressBar_Paint_Color_Top = 3;
        public static final int CircleProgressBar_Paint_Color_Bottom = 4;
        public static final int CircleProgressBar_Inside_Interval = 5;
        public static final int[] CircleProgressBar = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int KYRoundOrCircleImageView_borderRadius = 0;
        public static final int KYRoundOrCircleImageView_type = 1;
        public static final int[] KYRoundOrCircleImageView = {
                0x7f010006, 0x7f010007
        };

        public static final int[] ViewfinderView = {
        };

    }

    public static final class style {
        public static final int AppBaseTheme = 0x7F080000;

        public static final int AppTheme = 0x7F080001;

        public static final int AlertDialog = 0x7f080002;


        public static final int Button_Title = 0x7f080003;

        public static final int Text_Hmall_Hint = 0x7f080004;
        
        public static final int Text_Describe_Title = 0x7f080005;
        
        public static final int Text_Describe_Small = 0x7f080007;
        public static final int Text_Describe_Small02 = 0x7f080008;
        public static final int Text_SetPW = 0x7f080009;
        public static final int Text_SetMemInfo = 0x7f08000A;
        public static final int Text_HomePage_Counts = 0x7f08000C;
        


        public static final int Button_DialogCancel = 0x7f080033;

        public static final int Button_Dialog_Ok = 0x7f080032;

        public static final int Text_Privilege_Title = 0x7f080006;
        
        public static final int Text_White_twenty = 0x7f08000D;
        public static final int Text_Bule_twenty = 0x7f08000E;
        public static final int Text_Associated = 0x7f08000B;

        public static final int Orange_twenty = 0x7f080014;
        public static final int Order_Detail_text = 0x7f080012;
        public static final int Order_Detail_label = 0x7f080013;

        public static final int Text_State_Small = 0x7f08000F;
        public static final int Text_State2_Small = 0x7f080010;
        public static final int Text_State2_Large = 0x7f080011;

        public static final int Translucent_Activity = 0x7f080018;

        public static final int Text_ChattingTime = 0x7f080019;
        public static final int Text_ChattingContent = 0x7f08001A;
        public static final int Text_ChattingContent_Left = 0x7f08001B;
        public static final int Text_ChattingContent_Right = 0x7f08001C;
        public static final int ImageView_ChattingImage = 0x7f08001D;
        public static final int layout_personalHomepage_level = 0x7f08001E;
        public static final int layout_personalHomepage_level_line = 0x7f08001F;
        public static final int LinearLayout_personalHomepage_chat = 0x7f080022;
        public static final int ImageView_personalHomepage_chat = 0x7f080023;
        public static final int ImageView_personalHomepage_like = 0x7f080024;
        public static final int Text_personalHomepage_chat = 0x7f080025;
        public static final int Layout_per_item = 0x7f080026;

        public static final int Text_per_item_title = 0x7f080027;
        public static final int Text_per_item_content_right = 0x7f080028;
        public static final int Text_per_edit_item_content_right = 0x7f080029;
        public static final int Text_per_item_content_bottom = 0x7f08002A;
        public static final int Text_item_user_content = 0x7f08002B;
        public static final int Text_item_user_title = 0x7f08002C;
        public static final int ImageView_neighbor_chat = 0x7f08002D;
        public static final int Button_DialogSearchItem = 0x7f08002E;
        public static final int SearchActivityItem_bg = 0x7f08002F;
        public static final int SearchActivityItem_title = 0x7f080030;
        public static final int SearchActivityItem = 0x7f080031;

        public static final int Text_personalHomepage_level_number = 0x7f080020;
        public static final int Text_personalHomepage_level_text = 0x7f080021;

        public static final int ImageView_nav_icon = 0x7f080034;

        public static final int iv_switch = 0x7f080061;

        public static final int Button_Long_Text = 0x7f080047;
        public static final int Button_Long_OK = 0x7f080048;
        public static final int Button_invitation_Item_hide = 0x7f08004C;
        public static final int Layout_SomeItems = 0x7f08004D;
        public static final int Layout_Item_White = 0x7f08004E;
        public static final int Layout_Item_White_big = 0x7f08004F;
        public static final int Layout_Item_White_BottomLine_Wrap_content = 0x7f080050;
        public static final int Layout_Item_White_BottomLine = 0x7f080051;
        public static final int Layout_Item_White_BottomLine_big = 0x7f080052;
        public static final int Layout_Item_White_BottomLine2 = 0x7f080053;
        public static final int Layout_Item_White_AllLine = 0x7f080054;
        public static final int Layout_Item_White_Up = 0x7f080056;
        public static final int Layout_Item_White_Down = 0x7f080057;
        public static final int ImageView_ItemIcon = 0x7f080058;
        public static final int ImageView_ItemIcon_big = 0x7f080059;
        public static final int ImageView_ItemIcon_More = 0x7f08005A;
        public static final int ImageView_ItemIcon_More_MyInfo = 0x7f08005B;
        public static final int ImageView_Information_Image = 0x7f08005C;
        public static final int TextView_Information_Number = 0x7f08005D;
        public static final int TextView_Information_Title = 0x7f08005E;
        public static final int TextView_Information_Content = 0x7f08005F;
        public static final int TextView_Information_Time = 0x7f080060;
        public static final int Layout_Item_White_Top = 0x7f080055;
        public static final int TextView_ItemInfoTitle = 0x7f080049;
        public static final int TextView_ItemInfoTitle2 = 0x7f08004A;
        public static final int TextView_ItemInfoContent = 0x7f08004B;

        public static final int focus_main_tab_bottom = 0x7F080015;
        public static final int dialog = 0x7F080016;
        public static final int main_tab_bottom = 0x7F080017;


        public static final int TextView_nav_text = 0x7F080035;
        public static final int TextView_nav_num = 0x7F080036;
        
        public static final int Text_Tip = 0x7f080037;
        public static final int EditText_Single = 0x7f080038;
        public static final int EditText_Item_Bottom = 0x7f080039;
        public static final int EditText_Item_All = 0x7f08003A;
        

        
        public static final int Layout_item_regAndLog = 0x7F08003B;
        public static final int Layout_item_login = 0x7F08003C;
        public static final int Layout_item_register = 0x7F08003D;
        public static final int EditText_Input_login = 0x7F08003E;
        public static final int EditText_Input_register = 0x7F08003F;
        public static final int EditText_Input_regAndLog = 0x7F080041;
        
        public static final int Layout_bottom_regTip = 0x7F080040;
        public static final int TextView_invite = 0x7F080042;
        public static final int TextView_invite_wrap_content = 0x7F080043;
        public static final int View_verticalLine_reg = 0x7F080044;
        public static final int TextView_Skill_reg = 0x7F080045;
        public static final int TextView_Skill_Tag = 0x7F080046;
        
        public static final int Layout_EditMyInfo_item = 0x7F080062;


        public static final int Text_EditMyInfo_item_title = 0x7F080063;

        public static final int Text_EditMyInfo_item_content_right = 0x7F080064;

        public static final int Text_EditMyInfo_item_content_bottom = 0x7F080065;

        public static final int DataSheetAnimation = 0x7F080066;



        public static final int MMTheme_DataSheet = 0x7F080067;

        public static final int TextView_Agreement_title = 0x7F080068;
        public static final int TextView_Agreement_content = 0x7F080069;


        public static final int Button_DialogAdvancedSearch = 0x7F08006A;
        public static final int ReportDialog_item = 0x7F08006B;
        public static final int ReportDialog_line = 0x7F08006C;

        public static final int chat_text_date_style = 0x7F08006D;
        public static final int chat_content_layout_style = 0x7F08006E;
        public static final int chat_content_date_style = 0x7F08006F;
        public static final int chat_text_name_style = 0x7f080070;

        public static final int MyDialogStyle = 0x7f080071;

        public static final int ElectionResult_order = 0x7f080072;
        public static final int ElectionResult_uid = 0x7f080073;
        public static final int ElectionResult_Layout_user = 0x7f080074;
        public static final int ElectionResult_Layout_head = 0x7f080075;
        public static final int ElectionResult_ImageView_head = 0x7f080076;
        public static final int ElectionResult_CircleVersus_head = 0x7f080077;
        public static final int ElectionResult_View_line = 0x7f080078;

        public static final int Layout_Search_Bg = 0x7f080079;
        public static final int Layout_InviteDetail_Item = 0x7f08007A;

        public static final int TextView_InviteDetail_Item = 0x7f08007B;


        public static final int TextView_Search_HotSkill = 0x7f08007C;
        public static final int Layout_Search_HotSkill = 0x7f08007D;

        public static final int TextView_HomeFrame_ImageBottomText = 0x7f08007E;
        public static final int ImageView_ItemIcon_Wish = 0x7f08007F;

        public static final int PostDemandBg = 0x7f080080;
        public static final int PostDemandItemContent = 0x7f080082;

        public static final int PostDemandItemTitle = 0x7f080081;
    }

    public static final class string {
        public static final int AcceptDrawbackDialog_title = 0x7F070436;
        public static final int AcceptDrawbackDialog_content = 0x7F070437;

        public static final int AdbitrateList_Title= 0x7F07059B;
        public static final int AdbitrateList_tab1= 0x7F07059C;
        public static final int AdbitrateList_tab2= 0x7F07059D;
        public static final int AdbitrateList_tab3= 0x7F07059E;
        public static final int AdbitrateList_tip1= 0x7F07059F;
        public static final int AdbitrateList_tip2= 0x7F0705A0;
        public static final int AdbitrateList_apply= 0x7F0705A1;
        public static final int AdbitrateFinishTitle= 0x7F0705A2;

        public static final int AdvancedSearch_title = 0x7F07057A;
        public static final int AdvancedSearchDialog_item1 = 0x7F07056E;
        public static final int AdvancedSearchDialog_item2 = 0x7F07056F;
        public static final int AdvancedSearchDialog_item3 = 0x7F070570;
        public static final int AdvancedSearchDialog_item4 = 0x7F070571;
        public static final int AdvancedSearchDialog_item5 = 0x7F070572;
        public static final int AdvancedSearchDialog_sex1 = 0x7F070573;
        public static final int AdvancedSearchDialog_sex2 = 0x7F070574;
        public static final int AdvancedSearchDialog_sex3 = 0x7F070575;
        public static final int AdvancedSearchDialog_time1 = 0x7F070576;
        public static final int AdvancedSearchDialog_time2 = 0x7F070577;
        public static final int AdvancedSearchDialog_time3 = 0x7F070578;
        public static final int AdvancedSearchDialog_time4 = 0x7F070579;
        public static final int AdvancedSearch_tip1 = 0x7F07057B;
        public static final int AdvancedSearch_tip2 = 0x7F07057C;
        public static final int AdvancedSearch_tip3 = 0x7F07057D;
        public static final int AdvancedSearch_tip4 = 0x7F07057E;
        public static final int AdvancedSearch_tip5 = 0x7F07057F;
        public static final int AdvancedSearch_tip6 = 0x7F070580;
        public static final int AdvancedSearch_tip7 = 0x7F070581;
        public static final int AdvancedSearch_tip8 = 0x7F070582;
        public static final int AdvancedSearch_tip9 = 0x7F070583;
        public static final int Animation_text1 = 0x7F070584;
        public static final int Animation_text2 = 0x7F070585;
        public static final int Animation_text3 = 0x7F070586;
        public static final int Animation_text4 = 0x7F070587;
        public static final int AttendInAuction_title = 0x7F0706E7;
        public static final int AttendInAuction_title1 = 0x7F0706E8;
        public static final int AttendInAuction_title2 = 0x7F0706E9;
        public static final int AttendInAuction_item1 = 0x7F0706EA;
        public static final int AttendInAuction_item2 = 0x7F0706EB;
        public static final int AttendInAuction_item2_1 = 0x7F0706EC;
        public static final int AttendInAuction_item3 = 0x7F0706ED;
        public static final int AttendInAuction_item4 = 0x7F0706EE;
        public static final int AttendInAuction_tip1 = 0x7F0706EF;
        public static final int AttendInAuction_tip2 = 0x7F0706F0;
        public static final int AttendInAuction_tip3 = 0x7F0706F1;
        public static final int AttendInAuction_tip4 = 0x7F0706F2;
        public static final int AttendInAuction_tip5 = 0x7F0706F3;
        public static final int AttendInAuction_tip6 = 0x7F0706F4;
        public static final int AttendInAuction_tip7 = 0x7F0706F5;
        public static final int AttendInAuction_tip8 = 0x7F0706F6;
        public static final int AttendInAuction_tip9 = 0x7F0706F7;
        public static final int AttendInAuction_tip10 = 0x7F0706F8;
        public static final int AttendInAuction_tip11 = 0x7F0706F9;
        public static final int AttendInAuction_tip12 = 0x7F0706FA;
        public static final int AttendInAuction_tip13 = 0x7F0706FB;
        public static final int AttendInAuction_tip14 = 0x7F0706FC;
        public static final int AttendInAuction_btn1 = 0x7F0706FD;
        public static final int AttendInAuction_btn2_1 = 0x7F0706FE;
        public static final int AttendInAuction_btn2_2 = 0x7F0706FF;
        public static final int AttendInAuction_btn3 = 0x7F070700;
        public static final int AuctionPush_tip1 = 0x7F070701;
        public static final int AuctionPush_tip2 = 0x7F070702;
        public static final int AuctionPush_tip3 = 0x7F070703;
        public static final int BidDemand_tip1 = 0x7F0705A6;
        public static final int BidDemand_tip2 = 0x7F0705A7;

        public static final int AddPersonTypeActivity_title = 0x7F070C2A;
        public static final int AddPersonTypeActivity_item1 =0x7F070C2B;
        public static final int AddPersonTypeActivity_item2 =0x7F070C2C;
        public static final int AddPersonTypeActivity_item3 =0x7F070C2D;
        public static final int AddPersonTypeActivity_item4 =0x7F070C2E;
        public static final int AddPersonTypeActivity_item5 =0x7F070C2F;
        public static final int AddPersonTypeActivity_item6 =0x7F070C30;
        public static final int AddPersonTypeActivity_item7 =0x7F070C31;
        public static final int AddPersonTypeActivity_tip1 =0x7F070C32;
        public static final int AddPersonTypeActivity_tip2 =0x7F070C33;


        public static final int BargainListActivity_item1 =0x7F070ED6;
        public static final int BargainListActivity_tip1 =0x7F070EE4;
        public static final int BargainListActivity_title =0x7F070ED4;
        public static final int BargainListActivity_next =0x7F070ED5;
        public static final int BargainListActivity_item2 =0x7F070ED7;
        public static final int BargainListActivity_item3 =0x7F070ED8;
        public static final int BargainListActivity_item4 =0x7F070ED9;
        public static final int BargainListActivity_item5 =0x7F070EDA;
        public static final int BargainListActivity_item6 =0x7F070EDB;
        public static final int BargainListActivity_item7 =0x7F070EDC;
        public static final int BargainListActivity_item8 =0x7F070EDD;
        public static final int BargainListActivity_item9 =0x7F070EDE;

        public static final int BargainListActivity_item10 =0x7F070EDF;
        public static final int BargainListActivity_item11 =0x7F070EE0;
        public static final int BargainListActivity_item12 =0x7F070EE1;

        public static final int BargainListActivity_tip2 =0x7F070EE5;
        public static final int BargainListActivity_tip3 =0x7F070EE6;
        public static final int BargainListActivity_tip4 =0x7F070EE7;
        public static final int BargainListActivity_tip5 =0x7F070EE8;
        public static final int BargainListActivity_tip6 =0x7F070EE9;
        public static final int BargainListActivity_btn1 =0x7F070EE2;
        public static final int BargainListActivity_btn2 =0x7F070EE3;

        public static final int BirthdayBenefitsMainActivity_item1 =0x7F070E71;
        public static final int BirthdayBenefitsMainActivity_item2 =0x7F070E72;
        public static final int BirthdayBenefitsMainActivity_item3 =0x7F070E73;
        public static final int BirthdayBenefitsMainActivity_item4 =0x7F070E74;
        public static final int BirthdayBenefitsMainActivity_item5 =0x7F070E75;
        public static final int BirthdayBenefitsMainActivity_item6 =0x7F070E76;

        public static final int AddPersonPhone_item4 =0x7F070BFE;
        public static final int AddPersonPhone_item5 =0x7F070BFF;
        public static final int AddPersonPhone_item1 =0x7F070BFB;
        public static final int AddPersonPhone_item6 =0x7F070C00;
        public static final int AddPersonPhone_title =0x7F070BFA;
        public static final int AddPersonPhone_tip1 =0x7F070C04;
        public static final int AddPersonPhone_tip2 =0x7F070C05;
        public static final int AddPersonPhone_item2 =0x7F070BFC;
        public static final int AddPersonPhone_item7 =0x7F070C01;
        public static final int AddPersonPhone_item3 =0x7F070BFD;
        public static final int AddPersonPhone_item8 =0x7F070C02;
        public static final int AddPersonPhone_item9 =0x7F070C03;

        public static final int BirthdayBenefitsMainActivity_item10 =0x7F070E7A;
        public static final int BirthdayBenefitsMainActivity_item11 =0x7F070E7B;
        public static final int BirthdayBenefitsMainActivity_item12 =0x7F070E7C;

        public static final int BirthdayBenefitsMainActivity_item13 =0x7F070E7D;
        public static final int BirthdayBenefitsMainActivity_item14 =0x7F070E7E;
        public static final int BirthdayBenefitsMainActivity_item15 =0x7F070E7F;

        public static final int BirthdayBenefitsMainActivity_item16 =0x7F070E80;
        public static final int BirthdayBenefitsMainActivity_item17 =0x7F070E81;
        public static final int BirthdayBenefitsMainActivity_item18 =0x7F070E82;
        public static final int BirthdayBenefitsMainActivity_item19 =0x7F070E83;
        public static final int BirthdayBenefitsMainActivity_item20 =0x7F070E84;
        public static final int BirthdayBenefitsMainActivity_item21 =0x7F070E85;

        public static final int AddPersonActivity_title1 =0x7F070C06;
        public static final int AddPersonActivity_title2 =0x7F070C07;
        public static final int AddPersonActivity_item1 =0x7F070C08;
        public static final int AddPersonActivity_item2 =0x7F070C09;
        public static final int AddPersonActivity_item3 =0x7F070C0A;
        public static final int AddPersonActivity_item4 =0x7F070C0B;
        public static final int AddPersonActivity_item5 =0x7F070C0C;
        public static final int AddPersonActivity_item6 =0x7F070C0D;
        public static final int AddPersonActivity_item7 =0x7F070C0E;
        public static final int AddPersonActivity_item8 =0x7F070C0F;
        public static final int AddPersonActivity_item9 =0x7F070C10;
        public static final int AddPersonActivity_tip1 =0x7F070C11;
        public static final int AddPersonActivity_tip2 =0x7F070C12;
        public static final int AddPersonActivity_tip3 =0x7F070C13;
        public static final int AddPersonActivity_tip4 =0x7F070C14;
        public static final int AddPersonActivity_tip5 =0x7F070C15;
        public static final int AddPersonActivity_tip6 =0x7F070C16;
        public static final int AddPersonActivity_tip7 =0x7F070C17;
        public static final int AddBargainActivity_title =0x7F070EAE;
        public static final int AddBargainActivity_item1 =0x7F070EAF;
        public static final int AddBargainActivity_item2 =0x7F070EB0;
        public static final int AddBargainActivity_item3 =0x7F070EB1;
        public static final int AddBargainActivity_item4 =0x7F070EB2;
        public static final int AddBargainActivity_item5 =0x7F070EB3;
        public static final int AddBargainActivity_item6 =0x7F070EB4;
        public static final int AddBargainActivity_item7 =0x7F070EB5;
        public static final int AddBargainActivity_item8 =0x7F070EB6;
        public static final int AddBargainActivity_item9 =0x7F070EB7;
        public static final int AddBargainActivity_item10 =0x7F070EB8;
        public static final int AddBargainActivity_item11 =0x7F070EB9;
        public static final int AddBargainActivity_item12 =0x7F070EBA;
        public static final int AddBargainActivity_item13 =0x7F070EBB;
        public static final int AddBargainActivity_item14 =0x7F070EBC;
        public static final int AddBargainActivity_item15 =0x7F070EBD;
        public static final int AddBargainActivity_item16 =0x7F070EBE;
        public static final int AddBargainActivity_item17 =0x7F070EBF;
        public static final int AddBargainActivity_item18 =0x7F070EC0;
        public static final int AddBargainActivity_item19 =0x7F070EC1;
        public static final int AddBargainActivity_item20 =0x7F070EC2;
        public static final int AddBargainActivity_item21 =0x7F070EC3;
        public static final int AddBargainActivity_tip1 =0x7F070EC4;
        public static final int AddBargainActivity_tip2 =0x7F070EC5;
        public static final int AddBargainActivity_tip3 =0x7F070EC6;
        public static final int AddBargainActivity_tip4 =0x7F070EC7;
        public static final int AddBargainActivity_tip5 =0x7F070EC8;
        public static final int AddBargainActivity_tip6 =0x7F070EC9;
        public static final int AddBargainActivity_tip7 =0x7F070ECA;
        public static final int AddBargainActivity_tip8 =0x7F070ECB;
        public static final int AddBargainActivity_tip9 =0x7F070ECC;
        public static final int AddBargainActivity_tip10 =0x7F070ECD;
        public static final int AddBargainActivity_tip11 =0x7F070ECE;
        public static final int AddBargainActivity_tip12 =0x7F070ECF;
        public static final int AddBargainActivity_tip13 =0x7F070ED0;
        public static final int AddBargainActivity_tip14 =0x7F070ED1;
        public static final int AddBargainActivity_tip15 =0x7F070ED2;
        public static final int AddMemberForServiceActivity_title =0x7F070D47;
        public static final int AddMemberForServiceActivity_item1 =0x7F070D48;
        public static final int AddMemberForServiceActivity_item2 =0x7F070D49;
        public static final int AddMemberForServiceActivity_item3 =0x7F070D4A;
        public static final int AddMemberForServiceActivity_btn =0x7F070D4B;
        public static final int AddMemberForServiceActivity_tip1 =0x7F070D4C;
        public static final int AddMemberForServiceActivity_tip2 =0x7F070D4D;
        public static final int AddMemberForServiceActivity_tip3 =0x7F070D4E;
        public static final int AddMemberForServiceActivity_tip4 =0x7F070D4F;

        public static final int AddService_title =0x7F070D23;
        public static final int AddService_title2 =0x7F070D24;
        public static final int AddService_item1 =0x7F070D25;
        public static final int AddService_item2 =0x7F070D26;
        public static final int AddService_item3 =0x7F070D27;
        public static final int AddService_item4 =0x7F070D28;
        public static final int AddService_item5 =0x7F070D29;
        public static final int AddService_item6 =0x7F070D2A;
        public static final int AddService_item7 =0x7F070D2B;
        public static final int AddService_item8 =0x7F070D2C;
        public static final int AddService_item9 =0x7F070D2D;
        public static final int AddService_item10 =0x7F070D2E;
        public static final int AddService_item11 =0x7F070D2F;
        public static final int AddService_item12 =0x7F070D30;
        public static final int AddService_tip1 =0x7F070D31;
        public static final int AddFanxianActivity_title =0x7F070E50;
        public static final int AddFanxianActivity_item1 =0x7F070E51;
        public static final int AddFanxianActivity_item2 =0x7F070E52;
        public static final int AddFanxianActivity_item3 =0x7F070E53;
        public static final int AddFanxianActivity_item4 =0x7F070E54;
        public static final int AddFanxianActivity_item5 =0x7F070E55;
        public static final int AddFanxianActivity_item6 =0x7F070E56;
        public static final int AddFanxianActivity_tip1 =0x7F070E57;
        public static final int AddFanxianActivity_tip2 =0x7F070E58;
        public static final int Are_connected_to_each_other=0x7F0708BA;






    }
}
