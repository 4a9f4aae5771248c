package `fun`.harshit.keelassistant.today

/**
 * One day's plan: its date, blocks, tasks to do, items to skip, automated
 * items, conflicts and free windows.
 */
public data class DayPlan(
  public val date: String,
  public val blocks: List<PlanBlock>,
  public val doTasks: List<Task>,
  public val skip: List<SkipItem>,
  public val automate: List<Handled>,
  public val conflicts: List<Conflict>,
  public val free: List<Window>,
  /** Whether the user has accepted this plan. */
  public val accepted: Boolean = false,
)
