/*
 * Loads a page of URLs through a DomainLoader, creates one PingTask per URL and runs them all,
 * then collects each task's TimedResult in onDomainLoaded. When every task in the current batch
 * has reported, it picks the reachable task with the lowest latency. If no task is reachable, it
 * asks the loader for the next page. Otherwise it passes the host to the ResultSink and reports
 * and clears the collected results. pingTasks and finishedCount describe only the current batch
 * and are reset together before each new one, while results survives across batches until it is
 * saved.
 */
package com.lanremex.asurada.ping.manager;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.report.ReportSender;
import com.lanremex.asurada.report.Reporter;
import com.lanremex.asurada.network.TimedResult;
import com.lanremex.asurada.callback.Callback;
import com.lanremex.asurada.config.DomainLoader;
import com.lanremex.asurada.presenter.DomainListener;
import com.lanremex.asurada.ping.callback.ResultSink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PingManager implements DomainListener {
    private DomainLoader fetcher;
    private ResultSink listener;
    private List<PingTask> pingTasks = Collections.synchronizedList(new ArrayList<PingTask>());
    /**
     * Cleared only in saveResults, so results from a batch with no reachable host stay here and
     * are reported together with those of the next batch that succeeds.
     */
    private List<TimedResult> results = Collections.synchronizedList(new ArrayList<TimedResult>());
    /**
     * Counts the results received for the current batch; allFinished compares it with
     * pingTasks.size(), so it is zeroed together with the task list.
     */
    private int finishedCount = 0;


    public PingManager(ResultSink listener) {
        this.listener = listener;
        // The loader callback reads the fetcher field when it fires, and the field is assigned
        // here from the factory's return value.
        this.fetcher = createDomainLoader();
    }


    /**
     * Only creates and registers the tasks; runPingTasks starts them after the loop, so the list
     * size is final before any task can report.
     */
    private void startPingTasks(List<String> urls) {
        for (String url : urls) {
            PingTask task = new PingTask(url, this);
            pingTasks.add(task);
        }
    }

    private void clearPingTasks() {
        finishedCount = 0;
        pingTasks.clear();
    }

    private void runPingTasks() {
        for (PingTask task : pingTasks) {
            task.execute();
        }
    }

     protected DomainLoader createDomainLoader(){
        return  new DomainLoader(new Callback() {
            @Override
            public void onEvent() {
                // An empty page raises an error instead of creating a batch, because an empty
                // batch would never call onDomainLoaded and so would never finish.
                ArrayList urls = fetcher.getItems();
                if(!urls.isEmpty()) {
                    // Clearing first keeps the count and tasks of an earlier batch from mixing
                    // with the new one.
                    clearPingTasks();
                    startPingTasks(urls);
                    runPingTasks();
                }
                else {
                    listener.reportError("RTDB returns Null");
                }
            }
        });
    }

    @Override
    public void onDomainLoaded(TimedResult result) {
        // Called once per task; only the call that brings the count to the batch size selects a
        // host. With 3 URLs, the third call makes 3 == 3.
        ++finishedCount;
        results.add(result);
        if (allFinished()) {
            String host = getFastestHost();
            if (host.isEmpty()) {
                fetcher.loadNextPage();
            } else {
                listener.applyHost(host);
                saveResults();
            }
        }
    }

    public void reset() {
        fetcher.resetPage();
        fetcher.loadNextPage();
    }


    /**
     * Returns the URL of the reachable task with the smallest latency, or "" when none is
     * reachable. Because the comparison is strict, a tie keeps the earlier task. For example,
     * reachable tasks at 120 ms and 80 ms give the 80 ms task's URL.
     */
    public String getFastestHost() {
        PingTask best = null;
        for (PingTask task : pingTasks) {
            if (task.isReachable() && (best == null || best.getLatencyMs() > task.getLatencyMs())) {
                best = task;
            }
        }
        return (best == null) ? "" : best.getUrl();
    }

    /**
     * Reports every collected result with the global IP. A time of -1, which PingTask keeps for an
     * unreachable URL, is also reported as a failure before the regular domain-test report.
     */
    private void saveResults() {
          for (TimedResult result : results) {
              String ip = Globals.getInstance().ipAddress;
              String domain = result.getText();
              String responseTime = String.valueOf(result.getTimeMillis());
              if( result.getTimeMillis() == -1){
                   ReportSender.reportFailure(domain,ip);
              }
              Reporter.getInstance().reportDomainTest(ip, domain,responseTime);
          }
          results.clear();
    }

    private boolean allFinished() {
        return pingTasks.size() == finishedCount;
    }
}
