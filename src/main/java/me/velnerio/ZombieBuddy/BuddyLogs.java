/*
 * Buffers timestamped log lines in memory and appends them to one text file per day under the
 * plugin's logs folder. addToLog and saveLogs each schedule a main-thread task, so rows are added
 * and flushed on one thread in scheduling order. startLogCounter runs a repeating asynchronous
 * task that, while make_logs is enabled, schedules a flush and then deletes old log files.
 * saveDirect instead flushes at once on the calling thread.
 */
package me.velnerio.ZombieBuddy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.bukkit.scheduler.BukkitRunnable;

public class BuddyLogs {
    
    /**
     * Built when the class is first loaded, so MainClass.plugin must already be set by then.
     */
    static String logPath = MainClass.plugin.getDataFolder().getAbsolutePath() + File.separator + "logs";
    /**
     * A plain ArrayList, filled and drained by tasks on the main thread.
     */
    static List<String> logRows = new ArrayList<String>();
    
    public static void startLogCounter() {
        
        BukkitRunnable r = new BukkitRunnable() {
            @Override
            public void run() {
                
                // every 60 seconds
                if(!MainClass.plugin.getConfig().getBoolean("make_logs")) return;
                
                // This only schedules the write on the main thread, while the age check below runs
                // right away on the async thread.
                saveLogs();
                
                countLog();
            }

            // Deletes files whose last-modified time lies more than log_amount days before now.
            private void countLog() {
                // check how old are the files in the folder if they are too old delete.
                int amount = MainClass.plugin.getConfig().getInt("log_amount");

                File path = new File(logPath);
                // Null if the logs folder does not exist yet: nothing to count then.
                File[] files = path.listFiles();
                if(files == null) return;
                Calendar cal = Calendar.getInstance();
                Date modified = cal.getTime();
                // The cutoff is now minus log_amount days. With log_amount 7, a file last modified
                // 8 days ago is deleted and one modified 6 days ago is kept.
                cal.add(Calendar.DATE, -amount);
                Date estimate = cal.getTime();
                long lastModify = 0;
                for(File file : files) {
                    lastModify = file.lastModified();
                    // One Date object is reused, reset to each file's timestamp before the
                    // comparison.
                    modified.setTime(lastModify);
                    if(modified.before(estimate)){
                        file.delete();
                    }
                }
            }
        };
        // The first run comes 10 ticks after scheduling, off the main thread.
        r.runTaskTimerAsynchronously(MainClass.plugin, 10, 1200);
    }
    
    static void saveLogs() {
        BukkitRunnable r = new BukkitRunnable() {
            
            @Override
            public void run() {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
                Calendar calendar = Calendar.getInstance();
                String date = sdf.format(calendar.getTime());
                // Spaces become underscores so the file name has none, and every flush on the same
                // day appends to the same file.
                date= date.replace(" ", "_");

                File path = new File(logPath);
                if(!path.isDirectory()) path.mkdir();

                File file = new File(logPath + File.separator + "log_" + date + ".txt");

                try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {

                    for(String row : logRows) {
                        if(row != null && row.length() > 2) {
                            writer.write(row);
                            writer.newLine();
                        }
                    }
                    
                    writer.close();
                    // Cleared only once written, so rows a failed write leaves are retried.
                    logRows.clear();
                }
                catch(IOException e) {
                    // A write failure is not thrown; it is reported by queueing a new row, which
                    // goes out with the next flush.
                    addToLog("Error saving logs. <- impossible to reach! banana");
                }
                
            }
        };
        r.runTask(MainClass.plugin);
    }
    
    static void addToLog(String value) {
        BukkitRunnable r = new BukkitRunnable() {
            
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                String date = sdf.format(calendar.getTime());
                
                // The timestamp is taken when the task runs, not when addToLog was called, so it
                // can trail the event by a tick.
                logRows.add(date + ": " + value);
            }
        };
        r.runTask(MainClass.plugin);
    }
    
    /**
     * Writes the buffer right away on the calling thread. Rows that addToLog has scheduled but
     * whose task has not yet run are not included.
     */
    static void saveDirect() {
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd");
            Calendar calendar = Calendar.getInstance();
        String date = sdf.format(calendar.getTime());
        date= date.replace(" ", "_");

        File path = new File(logPath);
        if(!path.isDirectory()) path.mkdir();

        File file = new File(logPath + File.separator + "log_" + date + ".txt");

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {

            for(String row : logRows) {
                if(row != null && row.length() > 2) {
                    writer.write(row);
                    writer.newLine();
                }
            }
            
            writer.close();
        }
        catch(IOException e) {
            addToLog("Error saving logs. <- impossible to reach! banana");
        }
        finally {
            // Unlike saveLogs, this empties the buffer even when the write fails, so the unwritten
            // rows are dropped.
            logRows.clear();
        }
    }

}
