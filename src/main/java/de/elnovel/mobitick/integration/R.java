package de.elnovel.mobitick.integration;

public final class R {
    private R() { }

    public static final class color extends de.elnovel.mvgfahrinfo.muenchen.R.color {
        private color() { }

        public static int mt_secondary_light = de.elnovel.mobitick.R.color.mt_secondary_light;

        public static int mt_text_white = de.elnovel.mobitick.R.color.mt_text_white;
    }

    public static final class drawable extends de.elnovel.mvgfahrinfo.muenchen.R.drawable {
        private drawable() { }

        public static int ic_close = 0x7f080249;
    }

    public static final class id extends de.elnovel.mvgfahrinfo.muenchen.R.id {
        private id() { }

        public static int map = 0x7f0a025f;

        public static int marker_details = 0x7f0a0263;

        public static int name = 0x7f0a02df;

        public static int place_zones = 0x7f0a0330;

        public static int products = 0x7f0a0349;

        public static int select = 0x7f0a03a9;
    }

    public static final class layout extends de.elnovel.mvgfahrinfo.muenchen.R.layout {
        private layout() { }

        public static int mobitick_map_fragment = 0x7f0d0080;

        public static int mobitick_map_fragment_product = 0x7f0d0081;
    }

    public static final class string extends de.elnovel.mvgfahrinfo.muenchen.R.string {
        private string() { }

        public static int email_choose = 0x7f1300a2;
    }
}
