package executor

import app.ui.TaskRunnable
import java.util.concurrent.ThreadFactory

/** Makes worker threads whose body is TaskRunnable kind 2. */
class WorkerThreadFactory(val strictMode: Boolean) : ThreadFactory {
    override fun newThread(r: Runnable) = Thread(TaskRunnable(2, r, this))
}
