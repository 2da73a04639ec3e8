package com.game.cargoman;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int acm01 = 0x7f020000;
		public static final int background03 = 0x7f020001;
		public static final int background04 = 0x7f020002;
		public static final int backgrounddawn = 0x7f020003;
		public static final int container01 = 0x7f020004;
		public static final int container02 = 0x7f020005;
		public static final int container03 = 0x7f020006;
		public static final int container04 = 0x7f020007;
		public static final int crane01 = 0x7f020008;
		public static final int crane02 = 0x7f020009;
		public static final int icon = 0x7f02000a;
		public static final int kader_3xcontainers = 0x7f02000b;
		public static final int kader_acm01 = 0x7f02000c;
		public static final int kader_cranes = 0x7f02000d;
		public static final int kader_storage = 0x7f02000e;
		public static final int logoscherm01 = 0x7f02000f;
		public static final int logoscherm02 = 0x7f020010;
		public static final int schuifdeur = 0x7f020011;
		public static final int scorescherm = 0x7f020012;
		public static final int ship01 = 0x7f020013;
		public static final int ship_load_icon = 0x7f020014;
		public static final int ship_unload_icon = 0x7f020015;
		public static final int shipicon = 0x7f020016;
		public static final int storage01 = 0x7f020017;
		public static final int storage_unload_icon = 0x7f020018;
		public static final int tijdcircel01 = 0x7f020019;
		public static final int titelscherm = 0x7f02001a;
		public static final int truk_load_icon = 0x7f02001b;
		public static final int unloader01 = 0x7f02001c;
	}

	public static final class id {
		public static final int Button01 = 0x7f070001;
		public static final int game = 0x7f070000;
	}

	public static final class layout {
		public static final int main = 0x7f030000;
	}

	public static final class raw {
		public static final int confirm = 0x7f040000;
		public static final int ingame_loop = 0x7f040001;
		public static final int menu_loop = 0x7f040002;
	}

	public static final class string {
		public static final int allow = 0x7f050004;
		public static final int app_name = 0x7f050000;
		public static final int application_error = 0x7f050006;
		public static final int dont_allow = 0x7f050005;
		public static final int menu_pause = 0x7f050002;
		public static final int menu_restart = 0x7f050007;
		public static final int menu_resume = 0x7f050003;
		public static final int start = 0x7f050001;
	}

	public static final class style {
		public static final int ButtonText = 0x7f060000;
		public static final int helpText = 0x7f060001;
		public static final int timerText = 0x7f060002;
	}
}
