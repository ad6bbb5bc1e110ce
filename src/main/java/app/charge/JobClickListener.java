package app.charge;

import android.view.View;

import com.mivetix.transitdriver.models.JobModel;

public final class JobClickListener implements View.OnClickListener {
   public final CompletedJobAdapter adapter;
   public final e.e.b.n job;

   public JobClickListener(CompletedJobAdapter adapter, e.e.b.n job) {
      this.adapter = adapter;
      this.job = job;
   }

   /**
    * Forwards this.job.a to the adapter's listener. The value must be a JobModel, or the cast
    * throws ClassCastException.
    */
   @Override
   public final void onClick(View view) {
      this.adapter.listener.onJobClick((JobModel) this.job.a);
   }
}
