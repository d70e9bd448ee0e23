/*
 * Handle joining two jobs: getParent and childCancelled use the job from the inherited getJob,
 * while childCompleted passes that job to parentCancelled on the job given to the constructor.
 */
package unnamed;

public final class ChildHandleNode extends ErrorHandler implements ChildHandle {

    public final CompletableSubscriber job;
    @Override
    public final Completable getParent() {
        return getJob();
    }
    @Override
    public final boolean childCancelled(Throwable cause) {
        return getJob().handleChildCancel(cause);
    }
    @Override
    public final void childCompleted(Throwable cause) {
        this.job.parentCancelled(getJob());
    }

    @Override
    public final boolean cancelsParent() {
        return true;
    }
    public ChildHandleNode(CompletableSubscriber job) {
        super();
        this.job = job;
    }
}
