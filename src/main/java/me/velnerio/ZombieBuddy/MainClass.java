/*
 * Boots the plugin. On enable it stores itself in the static plugin field, registers seven
 * permission nodes, its listeners and the buddy command, and merges config defaults. It then
 * schedules a one-off asynchronous start of the data, buddy, scoreboard and log routines, and can
 * check for and download a newer release. The static string lists are shared state that the
 * pathfinder goals read and rewrite by owner UUID. On disable it saves logs when enabled and
 * removes every zombie named with the buddy suffix in the allowed worlds. A single MySQL
 * connection is opened on demand and handed to callers.
 */
package me.velnerio.ZombieBuddy;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class MainClass extends JavaPlugin implements Listener {
	
	/**
	 * Null until onEnable assigns it; the pathfinder goals read the config through this field.
	 */
	public static MainClass plugin;
	
	/**
	 * Both listeners are built while the plugin object is constructed, before onEnable runs, and
	 * are only registered inside onEnable.
	 */
	public BuddyEvents buddyEvents=new BuddyEvents(this);
	public PlayerEvents playerEvent= new PlayerEvents(this);
	
	public static ArrayList<String> allNpcData=new ArrayList<String>();
	public static ArrayList<String> limitPlayerClickSpeed=new ArrayList<String>();
	public static ArrayList<String> limitPlayerSendMessage=new ArrayList<String>();
	public static ArrayList<String> attackPlayerConfirm=new ArrayList<String>();
	public static ArrayList<String> offlinePlayerID=new ArrayList<String>();
	/**
	 * Entries are underscore-separated, with block x, y, z and world name first and the owner's
	 * UUID as the last part, e.g. 10_64_-5_world_<uuid>; PathFinderGoalWalkToLoc reads them and
	 * rewrites them as x_y_z_world_uuid.
	 */
	public static ArrayList<String> playerClickLoc=new ArrayList<String>();
	public static ArrayList<String> guardPlayers=new ArrayList<String>();
	public static ArrayList<String> cancelScoreboards=new ArrayList<String>();
	/**
	 * Holds owner UUIDs; while an owner is listed, PathFinderGoalAttackOrNot clears that owner's
	 * buddy target.
	 */
	public static ArrayList<String> cancelAttacks=new ArrayList<String>();
	public static ArrayList<String> buddyDefend=new ArrayList<String>();
	public static ArrayList<String> buddyEasyFights=new ArrayList<String>();
	/**
	 * Owner UUIDs whose buddy may attack any living entity at a marked column, the owner included;
	 * for owners not listed, the owner is skipped.
	 */
	public static ArrayList<String> friendFightLists=new ArrayList<String>();
	public static ArrayList<String> buddyRangeAttacks=new ArrayList<String>();
	/**
	 * Entries are x_z/uuid: a block column whose living entities the owner's buddy attacks, if
	 * they are within 3 blocks of the buddy's height.
	 */
	public static ArrayList<String> entityClassList=new ArrayList<String>();
	/**
	 * Entries are uuid/flag; flag 1 makes both pathfinder goals stand the buddy down, and any
	 * other flag lets PathFinderGoalAttackOrNot scan entityClassList.
	 */
	public static ArrayList<String> playersClickFight=new ArrayList<String>();
	public static ArrayList<String> npcEffectList=new ArrayList<String>();
	public static ArrayList<String> npcDataList=new ArrayList<String>();
	public static ArrayList<String> ignoreScoreBoard=new ArrayList<String>();
	
	//ONE SHARED MYSQL CONNECTION FOR THE OLDER, SQL-BACKED HANDLERS
	private Connection connection;

	@Override
	public void onEnable(){
		
		// Assigned before anything else, so code reading MainClass.plugin, such as the pathfinder
		// goals and the update check below, finds this instance.
		plugin=this;
		ConsoleCommandSender clogger = this.getServer().getConsoleSender();
		
		// Each node is built from its name alone, so it gets Bukkit's default permission settings.
		plugin.getServer().getPluginManager().addPermission(new Permission("zombiebuddy_commands_tier_leather"));
		plugin.getServer().getPluginManager().addPermission(new Permission("zombiebuddy_commands_tier_chainmail"));
		plugin.getServer().getPluginManager().addPermission(new Permission("zombiebuddy_commands_tier_iron"));
		plugin.getServer().getPluginManager().addPermission(new Permission("zombiebuddy_commands_tier_gold"));
		plugin.getServer().getPluginManager().addPermission(new Permission("zombiebuddy_commands_tier_diamond"));
		plugin.getServer().getPluginManager().addPermission(new Permission("zombiebuddy_commands_set_experience"));
		plugin.getServer().getPluginManager().addPermission(new Permission("zombiebuddy_commands_reload"));
		
		
		this.getServer().getPluginManager().registerEvents(this, this);
		this.getServer().getPluginManager().registerEvents(buddyEvents, this);
		this.getServer().getPluginManager().registerEvents(playerEvent, this);
		this.getServer().getPluginManager().registerEvents(new CustomEntityEffect(this), this);
		
		CustomEntities.registerEntities();
		
		this.getCommand("buddy").setExecutor(new Commands(this));
		
		// copyDefaults lets getConfig fall back on the bundled config.yml values, and
		// saveDefaultConfig writes that file to the data folder only when none exists yet.
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		
		BukkitRunnable r;
	      r = new BukkitRunnable(){
		      public void run() {
		    	  
		    	  //RUN ALL GLOBALS HERE.
		    	  
		    	  DataHandling.checkLoadedData();
			      DataHandling.checkAliveNpc();
			      
			      BuddyHandling.regenerateOneHP();
			      BuddyHandling.regeneratePlayersHP();
			      BuddyHandling.keepTrackOfDistance();
			      BuddyHandling.keepTrackOfEffectTime();
			      BuddyHandling.keepOfflineTimeActual();
			      BuddyHandling.keepProtectingInRange();
			      
			      BuddyScore.setupScoreboard();
			      BuddyLogs.startLogCounter();

		    	  return;
		      }
	      };
	      // The routines run once, 40 ticks (about two seconds at 20 ticks per second) after
	      // enable, off the main server thread.
	      r.runTaskLaterAsynchronously(plugin,40);
	      
	    // Everything from here on is the update check; with check_update false, only a status line
	    // is printed.
	    if(plugin.getConfig().getBoolean("check_update")==true ) {
	    boolean foundUpdate=false;
	    
	    clogger.sendMessage("[ZombieBuddy] Checking for updates..");
	    
	    // A null reply means the check failed; returning here leaves the already scheduled start
	    // task in place.
	    String versionStr=VersionCheck.readBukkitWebsite();
	    if(versionStr==null) {
	    	clogger.sendMessage(ChatColor.YELLOW+"[ZombieBuddy] Error updating to new version!");
	    	return;
	    }
	    
	    // The reply is split on # into version, download link and a day count, e.g.
	    // 1.4.0#<link>#3, and each version string is then split on dots into three integers.
	    String version=versionStr.split("#")[0];
	    String link=versionStr.split("#")[1];
	    int days=Integer.parseInt(versionStr.split("#")[2]);
	    
	    int versionPart1=Integer.parseInt(version.split("\\.")[0]);
	    int versionPart2=Integer.parseInt(version.split("\\.")[1]);
	    int versionPart3=Integer.parseInt(version.split("\\.")[2]);
	    
	    String actualVersion=plugin.getDescription().getVersion();
	    int actualPart1=Integer.parseInt(actualVersion.split("\\.")[0]);
	    int actualPart2=Integer.parseInt(actualVersion.split("\\.")[1]);
	    int actualPart3=Integer.parseInt(actualVersion.split("\\.")[2]);
	    
	    // Newer means a higher first part, or an equal first and higher second part, or both equal
	    // and a higher third part. With 1.3.9 installed and 1.4.0 remote, the second part decides
	    // (3 < 4). A day count of 0 or less suppresses the update whatever the versions.
	    if( days>0 && (actualPart1<versionPart1 || (actualPart1==versionPart1 && (actualPart2<versionPart2 || (actualPart2==versionPart2 && actualPart3<versionPart3)))) ) {
	    	foundUpdate=true;
	    	clogger.sendMessage(ChatColor.WHITE+"[ZombieBuddy] Found a new version! "+actualVersion+" > "+version);
	    	
	    	//AUTODOWNLOAD ALLOWED?
	    	if(plugin.getConfig().getBoolean("auto_download")==true) {
	    	clogger.sendMessage("[ZombieBuddy] Automatic download: true");
	    	clogger.sendMessage("[ZombieBuddy] Downloading from: "+ChatColor.GRAY+link);
	    	
			try {
				// Writes the download over the plugin's own jar path, then moves config.yml to
				// config.old.yml so the next start writes fresh defaults.
				VersionCheck.saveFile(new URL(link),plugin.getFile().getAbsolutePath());
				File oldConfig=new File(plugin.getDataFolder().getAbsoluteFile()+File.separator+"config.yml");
				clogger.sendMessage("[ZombieBuddy] Generating new config..");
				oldConfig.renameTo(new File(plugin.getDataFolder().getAbsoluteFile()+File.separator+"config.old.yml"));
				clogger.sendMessage(ChatColor.WHITE+"[ZombieBuddy] Upgrade Complete! Please reload or restart the server.");
				// Cancels this plugin's scheduled tasks, including the start task if it has not
				// run yet, and then disables the plugin.
				Bukkit.getScheduler().cancelTasks(plugin);
				plugin.getPluginLoader().disablePlugin(plugin);
			} catch (IOException e) {
				// A failed download, including a malformed link, is only logged; because
				// foundUpdate is already true, the up-to-date line is not printed.
				BuddyLogs.addToLog("Error upgrading to new version!");
				BuddyLogs.addToLog(e.getMessage());
				}
	    	} else {
	    		clogger.sendMessage("[ZombieBuddy] Automatic download: false");
	        	clogger.sendMessage("[ZombieBuddy] URL: "+link);
	    		}
	    	}
	    //NO UPDATE FOUND
	    if(foundUpdate==false) {clogger.sendMessage(ChatColor.WHITE+"[ZombieBuddy] Plugin up to date!");}
	    
	    //UPDATE CHECK DISABLED
	    } else {clogger.sendMessage("[ZombieBuddy] Check updates: false");}
		    
		return;
	}
	
	@Override
	public void onDisable(){
		
		// Logs are saved before the entities are torn down, and only when make_logs is set.
		if(plugin.getConfig().getBoolean("make_logs")) BuddyLogs.saveDirect();
		CustomEntities.unregisterEntities();
		
		// Worlds in allowed_worlds that are not loaded are skipped by the null check below.
		List<String> usedWorlds=plugin.getConfig().getStringList("allowed_worlds");
		
		for (String worldName:usedWorlds) {
		if(Bukkit.getWorld(worldName)==null) continue;
		for(Entity entity:Bukkit.getWorld(worldName).getEntities()) {
        	// A buddy is recognised only by its name ending in buddy_name, as in Player1's Buddy,
        	// so any zombie named that way is removed.
        	if(entity instanceof Zombie && entity.getName().endsWith(plugin.getConfig().getString("buddy_name"))) {
        		entity.remove();
        		}
        	}
		}
		
		return;
	}
	
	/**
	 * Opens the MySQL connection from mysql_url, mysql_user and mysql_password, unless one is
	 * already open. With log set, the opening is written to the logs with the caller's name.
	 */
	public void openConnection(boolean log, String caller) throws ClassNotFoundException, SQLException {
		
		// An open connection is reused, so repeated calls keep a single one; a closed one is
		// replaced.
		if(connection!=null && !connection.isClosed()) return;
		
		// Loads the MySQL JDBC driver class by name so DriverManager can find it; a missing driver
		// surfaces to the caller as ClassNotFoundException.
		Class.forName("com.mysql.jdbc.Driver");
		connection=DriverManager.getConnection(getConfig().getString("mysql_url"), getConfig().getString("mysql_user"), getConfig().getString("mysql_password"));
		
		if(log) BuddyLogs.addToLog("MySQL connection opened by "+caller);
		return;
	}
	
	/**
	 * Hands out the connection that openConnection opened; the caller's name goes into the error
	 * when none is open.
	 */
	public Connection getConnection(String caller) throws SQLException {
		
		// This never opens a connection itself, so callers must have called openConnection first.
		if(connection==null || connection.isClosed()) throw new SQLException("No MySQL connection open for "+caller);
		
		return connection;
	}
}
