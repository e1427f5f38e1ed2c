package de.elnovel.mobitick.widgets;

public final class R {
  private R() {}

  public static final class attr extends de.elnovel.mvgfahrinfo.muenchen.R.attr {
    private attr() {}

    public static int appWidgetInnerRadius = de.elnovel.mvgfahrinfo.muenchen.R.attr.appWidgetInnerRadius;
    public static int appWidgetPadding = de.elnovel.mvgfahrinfo.muenchen.R.attr.appWidgetPadding;
    public static int appWidgetRadius = de.elnovel.mvgfahrinfo.muenchen.R.attr.appWidgetRadius;
  }

  public static final class color extends de.elnovel.mvgfahrinfo.muenchen.R.color {
    private color() {}

    public static int light_blue_200 = 2131099987;
    public static int light_blue_50 = 2131099988;
    public static int light_blue_600 = 2131099989;
    public static int light_blue_900 = 2131099990;
    public static int mt_widget_divider = 2131100694;
    public static int mt_widget_text = 2131100695;
    public static int mt_widget_text_placeholder_primary = 2131100696;
    public static int mt_widget_text_placeholder_secondary = 2131100697;
    public static int mt_widget_text_secondary = 2131100698;
    public static int mt_widget_update_text = 2131100699;
  }

  public static final class dimen extends de.elnovel.mvgfahrinfo.muenchen.R.dimen {
    private dimen() {}

    public static int mt_widget_card_padding = 2131165786;
    public static int mt_widget_card_radius = 2131165787;
    public static int mt_widget_tile_in_card_radius = 2131165792;
    public static int mt_widget_tile_radius = 2131165793;
    public static int widget_margin = 2131166070;
  }

  public static final class drawable extends de.elnovel.mvgfahrinfo.muenchen.R.drawable {
    private drawable() {}

    public static int mt_widget_bg_medium = 2131231686;
    public static int mt_widget_bg_small = 2131231687;
    public static int mt_widget_muenchencard = 2131231688;
    public static int mt_widget_preview = 2131231689;
    public static int mt_widget_product_365euroticket = 2131231690;
    public static int mt_widget_product_abo = 2131231691;
    public static int mt_widget_product_airportcitydayticket = 2131231692;
    public static int mt_widget_product_airportplus = 2131231693;
    public static int mt_widget_product_anschlussticket = 2131231694;
    public static int mt_widget_product_citytourcard = 2131231695;
    public static int mt_widget_product_deutschlandticket = 2131231696;
    public static int mt_widget_product_einzelfahrkarte = 2131231697;
    public static int mt_widget_product_fahrradtageskarte = 2131231698;
    public static int mt_widget_product_isarcard = 2131231699;
    public static int mt_widget_product_isarcard65 = 2131231700;
    public static int mt_widget_product_isarcard9 = 2131231701;
    public static int mt_widget_product_kurzstrecke = 2131231702;
    public static int mt_widget_product_neun_euro_ticket = 2131231703;
    public static int mt_widget_product_sealife = 2131231704;
    public static int mt_widget_product_streifenkarte = 2131231705;
    public static int mt_widget_product_tageskarte = 2131231706;
    public static int mt_widget_product_tageskarte_rad = 2131231707;
    public static int mt_widget_ticketinvalid = 2131231708;
    public static int mt_widget_ticketvalid = 2131231709;
    public static int mt_widgets_text_placeholder_primary = 2131231710;
    public static int mt_widgets_text_placeholder_secondary = 2131231711;
    public static int mt_widgets_ticket = 2131231712;
    public static int mt_widgets_ticket_divider = 2131231713;
  }

  public static final class id extends de.elnovel.mvgfahrinfo.muenchen.R.id {
    private id() {}

    public static int ticket2_container = 2131362847;
    public static int ticket2_icon = 2131362848;
    public static int ticket2_title = 2131362849;
    public static int ticket2_valid = 2131362850;
    public static int ticket2_zones = 2131362851;
    public static int ticket_container = 2131362853;
    public static int ticket_divider = 2131362854;
    public static int ticket_icon = 2131362855;
    public static int ticket_name = 2131362858;
    public static int ticket_title = 2131362859;
    public static int ticket_valid = 2131362860;
    public static int ticket_zones = 2131362861;
  }

  public static final class integer extends de.elnovel.mvgfahrinfo.muenchen.R.integer {
    private integer() {}

    public static int mt_font_weight_medium = 2131427375;
  }

  public static final class layout extends de.elnovel.mvgfahrinfo.muenchen.R.layout {
    private layout() {}

    public static int ticket_widget_initial = 2131558634;
    public static int ticket_widget_medium = 2131558635;
    public static int ticket_widget_medium_two_tickets = 2131558636;
    public static int ticket_widget_no_tickets_medium = 2131558637;
    public static int ticket_widget_no_tickets_small = 2131558638;
    public static int ticket_widget_small = 2131558639;
    public static int ticket_widget_small_preview = 2131558640;
  }

  public static final class raw extends de.elnovel.mvgfahrinfo.muenchen.R.raw {
    private raw() {}

    public static int keep = 2131886083;
  }

  public static final class string extends de.elnovel.mvgfahrinfo.muenchen.R.string {
    private string() {}

    public static int add_widget = 2131951662;
    public static int app_widget_description = 2131951678;
    public static int mt_widget_buy_now = 2131953028;
    public static int mt_widget_name = 2131953029;
    public static int mt_widget_no_tickets = 2131953030;
    public static int mt_widget_preview_title = 2131953031;
    public static int mt_widget_preview_valid = 2131953032;
    public static int mt_widget_ticket_headline = 2131953033;
  }

  public static final class style extends de.elnovel.mvgfahrinfo.muenchen.R.style {
    private style() {}

    public static int MTWidgetTicketCounterValueSmall = 2132017483;
    public static int MTWidgetTicketTitleSmall = 2132017484;
    public static int MTWidgetUpdatedAt = 2132017485;
    public static int Theme_Mobilityticketingandroid_AppWidgetContainer = 2132017831;
    public static int Theme_Mobilityticketingandroid_AppWidgetContainerCard = 2132017832;
    public static int Theme_Mobilityticketingandroid_AppWidgetContainerParent = 2132017833;
    public static int Widget_Mobilityticketingandroid_AppWidget_Container = 2132018333;
    public static int Widget_Mobilityticketingandroid_AppWidget_InnerView = 2132018334;
    public static int Widget_Mobilityticketingandroid_AppWidget_TextAppearance = 2132018335;
    public static int Widget_Mobilityticketingandroid_AppWidget_TextAppearance_Medium = 2132018336;
    public static int Widget_Mobilityticketingandroid_AppWidget_TextAppearance_Small = 2132018337;
  }

  public static final class styleable extends de.elnovel.mvgfahrinfo.muenchen.R.styleable {
    private styleable() {}

    public static int[] AppWidgetAttrs = de.elnovel.mvgfahrinfo.muenchen.R.styleable.AppWidgetAttrs;
    public static int AppWidgetAttrs_appWidgetInnerRadius = de.elnovel.mvgfahrinfo.muenchen.R.styleable.AppWidgetAttrs_appWidgetInnerRadius;
    public static int AppWidgetAttrs_appWidgetPadding = de.elnovel.mvgfahrinfo.muenchen.R.styleable.AppWidgetAttrs_appWidgetPadding;
    public static int AppWidgetAttrs_appWidgetRadius = de.elnovel.mvgfahrinfo.muenchen.R.styleable.AppWidgetAttrs_appWidgetRadius;
  }

  public static final class xml extends de.elnovel.mvgfahrinfo.muenchen.R.xml {
    private xml() {}

    public static int ticket_widget = 2132148230;
  }
}
