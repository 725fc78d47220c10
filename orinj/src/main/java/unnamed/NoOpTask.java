package unnamed;

  /**
   * A simple task that performs no action.
   *
   */
  final class NoOpTask implements Runnable {
    NoOpTask(LoopEditor e) { }
    
    @Override
    public final void run() { }
  }
