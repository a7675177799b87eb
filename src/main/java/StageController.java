/**
 * Keeps the lives count that Hero.die lowers and refills through start.
 */
public final class StageController {
	int lives;

	/**
	 * Begins a run of levels with three lives.
	 */
	public final void start() {
		this.lives = 3;
	}
}
