package app.charge;

import android.view.View;

import com.mivetix.transitdriver.models.JobModel;

public final class JobClickListener implements View.OnClickListener {
   public final CompletedJobAdapter adapter;
   public final kotlin.jvm.internal.Ref.ObjectRef job;

   public JobClickListener(CompletedJobAdapter adapter, kotlin.jvm.internal.Ref.ObjectRef job) {
      this.adapter = adapter;
      this.job = job;
   }

   /**
    * Forwards this.job.element to the adapter's listener. The value must be a JobModel, or the cast
    * throws ClassCastException.
    */
   @Override
   public final void onClick(View view) {
      this.adapter.getIJobItemBaseListener().onJobStarted((JobModel) this.job.element);
   }
}
