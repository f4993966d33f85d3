package com.calverex.smart.personal.archer;

public final class R {

	private R() {}

	public static final class id {
		private id() {
		}

		public static final int setting_archer_view_margin_bottom;
		public static final int setting_archer_view_margin_end;
		public static final int setting_archer_view_margin_start;
		public static final int setting_archer_view_margin_top;
		public static final int thing_archer_view_cell;
		public static final int thing_archer_view_cell_type;

		static {
			setting_archer_view_margin_bottom = 2131367115;
			setting_archer_view_margin_end = 2131367116;
			setting_archer_view_margin_start = 2131367117;
			setting_archer_view_margin_top = 2131367118;
			thing_archer_view_cell = 2131367459;
			thing_archer_view_cell_type = 2131367460;
		}
	}
}
