package com.evteno;

/***
	Generated code, do not change!
***/
final public class R {

	public final static class attr {
	}

	public final static class layout {
		public final static int main = 0x7f030000;
	}

	public final static class drawable {
		public final static int drumkit = 0x7f020000;
		public final static int drumkit_map = 0x7f020001;
		public final static int icon = 0x7f020002;
	}

	public final static class string {
		public final static int app_name = 0x7f050000;
	}

	public final static class raw {
		public final static int crash = 0x7f040000;
		public final static int hi_hat = 0x7f040001;
		public final static int hi_hat_open = 0x7f040002;
		public final static int high_tom = 0x7f040003;
		public final static int kick = 0x7f040004;
		public final static int low_tom = 0x7f040005;
		public final static int medium_tom = 0x7f040006;
		public final static int ride = 0x7f040007;
		public final static int snare = 0x7f040008;
	}
}
