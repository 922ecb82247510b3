/*
 * Looks up the newest file published on a project files page, fetches files to disk, and handles a
 * broken config by shutting the plugin down. readBukkitWebsite builds the page address from the
 * config's update_site and the plugin name, saves the page to page.html in the data folder, then
 * cuts the saved text apart at marker strings and fixed offsets to get a version label, a download
 * link and the file's age in days. It returns these joined by '#', or null on any failure.
 * saveFile and refreshConfigFileAndDisable stand alone and use no shared state.
 */
package me.velnerio.ZombieBuddy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Date;

import org.bukkit.Bukkit;

public class VersionCheck {
	
	MainClass plugin;
	
	public VersionCheck(MainClass plugin) {
		this.plugin = plugin;
	}

	/**
	 * Copies the URL's bytes in 1024-byte chunks; errors go to the caller, and the target is
	 * replaced only after both streams have closed.
	 */
	public static void saveFile(URL url, String file) throws IOException {
		InputStream in = url.openStream();
		// The download goes beside the file and is moved over it once complete, so a reader that
		// still has the file open keeps the old contents.
		File part = new File(file + ".part");
		try (in; FileOutputStream fos = new FileOutputStream(part)) {
			int length = -1;
			byte[] buffer = new byte[1024];
			// read bytes from the input stream and store them in buffer
			while ((length = in.read(buffer)) > -1) {
				// write bytes from the buffer into output stream
				fos.write(buffer, 0, length);
			}
		}
		Files.move(part.toPath(), new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
	
	/**
	 * Returns "version#url#days", for example a label, its link and 3, or null when the page is
	 * not 200, cannot be parsed, or the link is not a jar.
	 */
	public static String readBukkitWebsite() {
		File file = null;
    	String subStr = null; // bukkit version
    	String downloadURL=null; // bukkit download url
    	String pluginName = MainClass.plugin.getDescription().getName().toLowerCase();
    	long days = 0; // nr days since last publication
    	
    	try {
  	      // The plugin name is lowercased for the path; a null update_site becomes the text "null"
  	      // in the address.
  	      URL url = new URL(MainClass.plugin.getConfig().getString("update_site") + "/projects/" + pluginName + "/files");
  	      HttpURLConnection httpResponse = (HttpURLConnection) url.openConnection();      

  	      if(httpResponse.getResponseCode() == 200)
  	      {
  	    	  
  	    	  // The body is read through a second connection, not the one whose status was
  	    	  // checked.
  	    	  URLConnection conn = url.openConnection();

    		  BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    		  
    		  String inputLine;

    		  String fileName = MainClass.plugin.getDataFolder().getAbsolutePath()+ File.separator + "page.html";
	
	          file = new File(fileName);
	          if (!file.exists()) 
	          {
	        	  file.createNewFile();
	          }
	          
	          try (br; FileWriter fw = new FileWriter(file.getAbsoluteFile()); BufferedWriter bw = new BufferedWriter(fw)) {
			      while ((inputLine = br.readLine()) != null) 
			      {
			    	  // readLine strips line ends and none are written back, so page.html holds
			    	  // the whole page on a single line.
			    	  bw.write(inputLine);
			      }
	          }
		      

      	
      	try (BufferedReader in = new BufferedReader(new FileReader(file))) {
      	    
      	    String str;
      	  
      	  while ((str = in.readLine()) != null) 
          {	    	
      		  // Restores the original case so replace removes the name only where it matches
      		  // exactly.
      		  pluginName=MainClass.plugin.getDescription().getName();
      		  // walk the file list entries of the project page, the oldest last
      		  String[] strList = str.split("project-file-list-item");
      		  // Stops at 1, so entry 0, the text before the first marker, is skipped and the
      		  // values left at the end come from entry 1.
      		  for (int i = strList.length-1; i > 0; i--) 
      		  {
      			  String[] dataList = strList[i].split("data-name");
      			  // A string shorter than the fixed offsets throws IndexOutOfBoundsException,
      			  // which the catch below handles.
      			  subStr=dataList[1].substring(2, 18);
      			  subStr = subStr.replace(pluginName, "");
      			  
      			  String[] dateStr = dataList[1].split("title");
      			  String dateReg=dateStr[1].split("data-epoch")[1].substring(2, 12);
      			  long dateLong=Long.valueOf(dateReg);

      			  Calendar cal = Calendar.getInstance();
      			  Date now = cal.getTime();
      			  // data-epoch holds seconds
      			  cal.setTimeInMillis(dateLong * 1000L);
      			  Date date = cal.getTime();
      			  
      			  long longDate = date.getTime();
      			  long longNow = now.getTime();
      			  // Integer division floors, so a file published 36 hours ago gives 1 day.
      			  days = (longNow - longDate)/(1000 * 60* 60 * 24);
      			  
      			  downloadURL=MainClass.plugin.getConfig().getString("update_site");
      			  downloadURL+=dataList[0].split("href")[1].substring(2, 46);
      		  }
      	  }
      	  
      	}
     	catch (IOException | IndexOutOfBoundsException | NumberFormatException e) {
     		BuddyLogs.addToLog("Error checking Bukkit website for update.");
     		BuddyLogs.addToLog(e.getMessage());
     		downloadURL = null;
      	}
		      
          if (downloadURL != null) 
          {
        	  URL validURL = new URL(downloadURL);
        	  final String contentType = "application/java-archive";
        	  // The link only counts when the server reports a jar content type; otherwise
        	  // page.html is deleted and null returned.
        	  String responseType = validURL.openConnection().getContentType();
        	  if (!contentType.equals(responseType))
        	  {
        		  file.delete();
        		  return null;
        	  }
          }          	      
  	      } 
  	      else
  	      {
  	    	  return null;
  	      }
    	}
    	catch (IOException e) {
    		BuddyLogs.addToLog("Error reading Bukkit website for update.");
    		BuddyLogs.addToLog(e.getMessage());
    		return null;
      	}
    	
    	if (file != null)
    	{
    		file.delete();
    	}
    	return downloadURL == null ? null : subStr+"#"+downloadURL+"#"+days;
	}
	
	
	/**
	 * Renames config.yml to config.old.yml, cancels this plugin's scheduled tasks, then disables
	 * it, so no task runs against the disabled plugin.
	 */
	public static void refreshConfigFileAndDisable()
	{
		BuddyLogs.addToLog("[ZombieBuddy] Found error in config file -> renaming to config.old.yml -> shutting down.");
		File oldConfig = new File(MainClass.plugin.getDataFolder().getAbsoluteFile()+ File.separator + "config.yml");
		oldConfig.renameTo(new File(MainClass.plugin.getDataFolder().getAbsoluteFile()+ File.separator + "config.old.yml"));	
		Bukkit.getScheduler().cancelTasks(MainClass.plugin);
		MainClass.plugin.getPluginLoader().disablePlugin(MainClass.plugin);		
		
	}
	
	
	
	  
}
