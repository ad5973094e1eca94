/*
 * Holds four fixed flags for one teleport, set through the nested Builder and read as public final
 * fields. Any flag not set on the builder stays false, the default of a boolean field, so callers
 * must set each flag that should be on; CMD_CustomRTP sets all four.
 */
package joni.wildrtp.cmd.services;

/**
 * Which parts of a teleport apply: feedback, cooldown, move timer and setting the spawn point.
 */
public final class TpOptions {

	public final boolean useFeedback;
	public final boolean useCooldown;
	public final boolean useMovetimer;
	public final boolean setSpawnpoint;

	/**
	 * The values are copied at build time, so changing the builder afterwards does not affect
	 * options already built.
	 */
	private TpOptions(Builder builder) {
		this.useFeedback = builder.useFeedback;
		this.useCooldown = builder.useCooldown;
		this.useMovetimer = builder.useMovetimer;
		this.setSpawnpoint = builder.setSpawnpoint;
	}

	/**
	 * Every setter returns the same builder so the calls chain, and each call overwrites the
	 * earlier value of its flag.
	 */
	public static class Builder {
		private boolean useFeedback;
		private boolean useCooldown;
		private boolean useMovetimer;
		private boolean setSpawnpoint;

		public Builder useFeedback(boolean useFeedback) {
			this.useFeedback = useFeedback;
			return this;
		}

		public Builder useCooldown(boolean useCooldown) {
			this.useCooldown = useCooldown;
			return this;
		}

		public Builder useMovetimer(boolean useMovetimer) {
			this.useMovetimer = useMovetimer;
			return this;
		}

		public Builder setSpawnpoint(boolean setSpawnpoint) {
			this.setSpawnpoint = setSpawnpoint;
			return this;
		}

		public TpOptions build() {
			return new TpOptions(this);
		}
	}
}
