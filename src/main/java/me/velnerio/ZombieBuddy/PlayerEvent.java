/*
 * Manages one zombie companion per player, found in the world by the exact name "<display name
 * without colours>'s <buddy_name>". Login makes sure player_data, npc_effect and npc_data rows
 * exist. Interacting spawns, despawns, equips or commands the buddy; weapon drops end friendly
 * fights, splash potions heal it, teleport moves it and logout removes it. Per-player state lives
 * in static MainClass lists of delimited strings keyed by UUID, and every handler shares them.
 * Database reads map the player to npc_id through player_data, then read npc_data or npc_effect by
 * that id. prepareNpcData spawns a CustomZombie, and setupScoreboard draws its stats.
 */
package me.velnerio.ZombieBuddy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftZombie;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Registered as a Bukkit listener, and every handler runs at HIGH priority. An instance holds only
 * the plugin and one scoreboard. A second instance, as built in the fight-abort path, therefore
 * reaches all real state through MainClass.
 */
public class PlayerEvent implements Listener{

	/**
	 * Source of every config value, and the owner passed to each scheduled task.
	 */
	MainClass plugin;
	/**
	 * Scoreboard most recently built by setupScoreboard. Each call replaces it, so it holds
	 * whichever player's board was drawn last.
	 */
	private Scoreboard sb;
	
	
	public PlayerEvent(MainClass plugin){
		this.plugin = plugin;
	}
	
	/**
	 * On login, creates the player's database rows if missing and records the player's current
	 * block position in playerClickLoc. The UUID is also put into ignoreScoreBoard; the spawn path
	 * of onPlayerInteract takes it out again when a buddy is called.
	 */
	@EventHandler (priority = EventPriority.HIGH)
	public void onPlayerLogin(PlayerLoginEvent e){
		
		boolean setLoc = false;
		
		Player player = e.getPlayer();
		String pID = player.getUniqueId().toString();
		Location loc = player.getLocation();
		World w = loc.getWorld();
		int x = loc.getBlockX();
		int y = loc.getBlockY();
		int z = loc.getBlockZ();
		
		MainClass.ignoreScoreBoard.add(e.getPlayer().getUniqueId().toString());
		
		// Runs before the location is recorded, so a first-time player has all three rows before
		// any later handler reads them. Database errors are only printed, and login goes on.
		checkBuddyExistence(pID);
		
		// playerClickLoc entries have the form "x_y_z_world_uuid". The last field after splitting
		// on "_" is the player's UUID, since a world name may hold "_" itself.
		for(int idx=0; idx<MainClass.playerClickLoc.size(); idx++){
			
			String[] clickParts = MainClass.playerClickLoc.get(idx).split("_");
			String clickP = clickParts[clickParts.length-1];
			
			if (clickP.equals(pID)){

				setLoc = true;
				
				// Each matching entry is rewritten in place, so a player normally keeps one entry.
				// The world part is the World object's string form, not getName. Example: a player
				// at 10, 64, -3 gives "10_64_-3_<world>_<uuid>".
				MainClass.playerClickLoc.set(idx, 
						x+"_"+
						y+"_"+
						z+"_"+
						w+"_"+
						pID);
			}
		}
		
		// No entry matched, so a new one is appended to the shared list.
		if (!setLoc){
			String value = x+"_"+
					y+"_"+
					z+"_"+
					w+"_"+
					pID;

			MainClass.playerClickLoc.add(value);
		}
	}
	
	/**
	 * On quit, removes the player's buddy from their current world and drops the player's entries
	 * from playerClickLoc, playersClickFight and entityClassList. ignoreScoreBoard gets the UUID
	 * only when a buddy entity was found and removed.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerLogout(PlayerQuitEvent e){
		
		String buddyName = plugin.getConfig().getString("buddy_name");
		
		for(Entity entity : e.getPlayer().getWorld().getEntities()){
			
			// Buddies are matched by display name with colour codes stripped, so the name must be
			// the same one in use when the buddy was spawned.
			if(entity.getName().equals(ChatColor.stripColor(e.getPlayer().getDisplayName())+"'s "+buddyName)){
				
				MainClass.ignoreScoreBoard.add(e.getPlayer().getUniqueId().toString());
				entity.remove();
			}
		}
		
		// Drops the entry whose last "_" field is this player's UUID.
		for(int idx=0; idx<MainClass.playerClickLoc.size(); idx++){
			
			String[] clickParts = MainClass.playerClickLoc.get(idx).split("_");
			String clickP = clickParts[clickParts.length-1];
			
			if(clickP.equals(e.getPlayer().getUniqueId().toString())){
		
				MainClass.playerClickLoc.remove(idx);
			}
		}
		
		for(int idx=0; idx<MainClass.playersClickFight.size(); idx++){
			
			// playersClickFight entries have the form "uuid/flag". Flag "1" means waiting and "0"
			// means following or fighting.
			String clickP = MainClass.playersClickFight.get(idx).split("/")[0];
			
			if(clickP.equals(e.getPlayer().getUniqueId().toString())){
		
				MainClass.playersClickFight.remove(idx);
			}
		}
		
		// entityClassList entries end in the UUID, as in the "x_z/uuid" form written by
		// handleFeathedLeftClick.
		for(int idx=0; idx<MainClass.entityClassList.size(); idx++){
			
			String entList = MainClass.entityClassList.get(idx);
			
			if(entList.endsWith(e.getPlayer().getUniqueId().toString())){
				
				MainClass.entityClassList.remove(idx);
			}
		}
	}
	
	/**
	 * Routes a click by hand contents, sneaking and action. A splash potion in hand ends the
	 * method at once. Sneak plus right-click is the equipment path and always returns, and
	 * off-hand events stop right after it. A right-click with the spawn item toggles the buddy.
	 * Left-clicks with a weapon, an empty hand or the spawn item choose a target. Other
	 * right-clicks either use an effect item or abort the current fight.
	 */
	@EventHandler (priority = EventPriority.HIGH)
	public void onPlayerInteract(PlayerInteractEvent e){

		boolean foundSpawned = false;
		Player player = e.getPlayer();
		String pID = player.getUniqueId().toString();
		
		EntityEquipment equipment = player.getEquipment();
		
		// Splash potions are left to healingBuddy, so throwing one is never also taken as a buddy
		// command.
		if(equipment.getItemInMainHand().getType().equals(Material.SPLASH_POTION)){
			return;
		}
		
		if(player.isSneaking() && (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))){
			
			ItemStack itemstack = equipment.getItemInMainHand();
			// Turns the held item into "slot/tier", for example an iron chestplate into "3/3".
			// Anything that is not a listed armour piece, sword or axe gives null.
			String armorPart = getCheckedItemStack(itemstack);
			
			Location loca = player.getEyeLocation();
			
			String buddyName = plugin.getConfig().getString("buddy_name");
			for(Entity entity : player.getWorld().getEntities()){
				
				 // Only the player's own buddy within 2 blocks of the player's eyes counts. Every
				 // match is handled, and the path returns after the loop even if none was found.
				 if(entity.getLocation().distance(loca) < 2 && entity.getName().equals(ChatColor.stripColor(player.getDisplayName())+"'s "+buddyName)){
				
                  String npcID = null;
                  String equipmentData = null;
                  String npcExp = null;
                            
                  try{
                             
                           MainClass.plugin.openConnection(true, "CustomEntityEvent@onEntityDeath");
                           Connection connection = MainClass.plugin.getConnection("PlayerEvent@onPlayerInteract");
                             
                           String sql = "select * from player_data where player = ?";
            		       PreparedStatement stmt = connection.prepareStatement(sql);
            		       stmt.setString(1, player.getUniqueId().toString());
            		       ResultSet select = stmt.executeQuery();
            		       stmt.closeOnCompletion();
            		       // If several player_data rows exist, the last one read sets npcID.
            		       while(select.next()){
                             	
                             npcID = select.getString("npc_id");
                       }
                       
                       // True only when the query returned a row. It also closes the result set
                       // and, through closeOnCompletion, the statement.
                       if(closeAfterLast(select)){
                    	   
                    	    connection = MainClass.plugin.getConnection("PlayerEvent@onPlayerInteract");
   
               	 	        sql = "select * from npc_data where id = ?";
               		        stmt = connection.prepareStatement(sql);
               		        stmt.setString(1, npcID);
               		        select = stmt.executeQuery();
               		        stmt.closeOnCompletion();
               		        
               		        while(select.next()){
                           		
               		        	// The equipment column holds "@"-joined "slot/tier" entries such
               		        	// as "1/3@5/2". The experience column is parsed as an int below.
               		        	equipmentData = select.getString("equipment");
                                npcExp = select.getString("experience");
                           }
               		        
               		        if(closeAfterLast(select)){
		                       
               		            // An empty hand, a non-gear item or a shield in the off hand
               		            // strips the buddy. The old armour goes back to the player, the
               		            // stored equipment becomes an empty string, and the loop moves on
               		            // to the next entity.
               		            if(armorPart == null || (equipment.getItemInOffHand().getType().equals(Material.SHIELD))){
	
               		                  CustomEntityEffect customEffect = new CustomEntityEffect(plugin);
		                       
               		                  customEffect.giveAllOldArmorBack(player);
			                     
               		                   connection = MainClass.plugin.getConnection("PlayerEvent@onPlayerInteract"); 
                       
               		                   sql = "update npc_data set equipment = ? where id = ?";
              		                   stmt = connection.prepareStatement(sql);
              		                   stmt.setString(1, "");
              		                   stmt.setString(2, npcID);
            		                   stmt.executeUpdate();
            		                   stmt.close();
            		                   
            		                   continue;
               		            }
               		            
	                            // The interact event can fire for each hand. Only the main-hand or
	                            // hand-less event goes on, so one click never equips twice.
	                            EquipmentSlot hand = e.getHand();
	                            
	                            if(hand != null && !hand.equals(EquipmentSlot.HAND)){
	                                return;
	                            }
	                            
	                            boolean proceed = false;
	                            List<String> newEquipList = new ArrayList<String>();
	                            
	                            // Slot and tier follow getCheckedItemStack's codes. For a gold
	                            // helmet, "4/4", newType is "4" and itemType is "4".
	                            String newType = armorPart.split("/")[0];
	                            String itemType = armorPart.split("/")[1];
	                            String playerMessage = null;
	                            
	    						List<Integer> expList = plugin.getConfig().getIntegerList("exp_table");
	                            int leatherExp = plugin.getConfig().getInt("leather_exp");
	                            int chainmailExp = plugin.getConfig().getInt("chainmail_exp");
	                            int ironExp = plugin.getConfig().getInt("iron_exp");
	                            int goldExp = plugin.getConfig().getInt("gold_exp");
	                            int diamondExp = plugin.getConfig().getInt("diamond_exp");
	                            
	                            // Each case sets proceed when the buddy's experience reaches the
	                            // tier's config value and at least one exp_table entry. Otherwise
	                            // the message names the highest index whose table entry the tier
	                            // value reaches. Example: exp_table [0,100,250], iron_exp 200,
	                            // experience 150. Indexes 0 and 1 fail the first test but fit the
	                            // second, and index 2 fits neither, so the message reads "Need
	                            // level 2 or higher.". With experience 300, index 0 already
	                            // passes. A non-numeric experience throws NumberFormatException,
	                            // which the catch below does not cover.
	                            switch(itemType){
	                            
	                              case "1":
	                            	  
	                            	 for(int idx=0; idx<expList.size(); idx++){
	                            		 
	                            	    if((Integer.parseInt(npcExp) >= leatherExp) && Integer.parseInt(npcExp) >= expList.get(idx)){
	                              
	                            	      proceed = true;	
	                            	    }
	                            	    else if (leatherExp >= expList.get(idx)){
	                            	    	
	                            	    	playerMessage = "Need level "+(idx+1)+" or higher.";
	                            	    }
	                            	 }
	                              break;
	                              
	                              case "2":
	                            
	                              for(int idx=0; idx<expList.size(); idx++){
	                            		 
	                              if((Integer.parseInt(npcExp) >= chainmailExp) && Integer.parseInt(npcExp) >= expList.get(idx)){
	                              
	                            	proceed = true;	
	                              }
	                              else if (chainmailExp >= expList.get(idx)){
	                            	    	
	                              playerMessage = "Need level "+(idx+1)+" or higher.";
	                              }
	                            }
	                              break;
	                              
	                              case "3":
	                            	  
	                            	 for(int idx=0; idx<expList.size(); idx++){
	                            		 
	                            	    if((Integer.parseInt(npcExp) >= ironExp) && Integer.parseInt(npcExp) >= expList.get(idx)){
	                              
	                            	      proceed = true;	
	                            	    }
	                            	    else if (ironExp >= expList.get(idx)){
	                            	    	
	                            	    	playerMessage = "Need level "+(idx+1)+" or higher.";
	                            	    }
	                            	 }
	                              break;
	                              
	                              case "4":
	                            
		                            for(int idx=0; idx<expList.size(); idx++){
		                              		 
		                              if((Integer.parseInt(npcExp) >= goldExp) && Integer.parseInt(npcExp) >= expList.get(idx)){
		                              
		                            	proceed = true;
		                              }
		                              else if (goldExp >= expList.get(idx)){
		                            	    	
		                              playerMessage = "Need level "+(idx+1)+" or higher.";
		                              }
		                            }
	                              break;
	                              
	                              case "5":
		                            
		                            for(int idx=0; idx<expList.size(); idx++){
		                              		 
		                              if((Integer.parseInt(npcExp) >= diamondExp) && Integer.parseInt(npcExp) >= expList.get(idx)){
		                              
		                            	proceed = true;
		                              }
		                              else if (diamondExp >= expList.get(idx)){
		                            	    	
		                              playerMessage = "Need level "+(idx+1)+" or higher.";
		                              }
		                            }
		                              break;
	                            }

	                           // With enough experience, the item is recorded for the buddy and
	                           // put on the zombie, then the equipment column is rewritten.
	                           if(proceed){
	                        	   
	     	                       CustomEntityEffect customEffect = new CustomEntityEffect(plugin);
	                        	   
	                        	   boolean spend = plugin.getConfig().getBoolean("spend_equipment");
		                            
	                        	 // With spend_equipment, the player gives the item up. Enchanted
	                        	 // items are refused before anything is saved. Otherwise one item
	                        	 // is taken from the used stack 4 ticks later, after the event has
	                        	 // finished.
	                        	 if(spend){
		                            
		                           ItemMeta meta = itemstack.getItemMeta();
		                            
		                           if(meta.hasEnchants()){
		                             player.sendMessage(ChatColor.GRAY+"Cant accept enchanted for now.");
		                             return;
		                           }
		                   
	                        	   customEffect.saveEquipmentForBuddy(pID, itemstack);
		                            
	                        	   setItemForZombie(entity, itemstack);  
		                            
		                           BukkitRunnable r = new BukkitRunnable(){

				                 @Override
				                 public void run() {
				   				
				                   e.getItem().setAmount(e.getItem().getAmount() -1);
				   				
				                 }
		                       };
		                       r.runTaskLater(plugin, 4);
	                        	}
	                        	else{
	                        		// Without spend_equipment, the buddy gets a copy and the
	                        		// player keeps the item.
	                        		customEffect.saveEquipmentForBuddy(pID, itemstack);
	                        		setItemForZombie(entity, itemstack);  
	                        	}
	                            
	                            // Merges the new part into the stored list. A same-slot entry is
	                            // replaced and armorPart is cleared; otherwise the new part goes
	                            // first. Example: stored "1/3@5/2" plus "3/4" gives [3/4, 1/3,
	                            // 5/2], while plus "1/5" gives [1/5, 5/2]. Empty entries are
	                            // dropped, such as the single "" that an empty column splits into.
	                            String[] equipmentList = equipmentData.split("@");
	                            
	                            for(int idx=0; idx<equipmentList.length; idx++){
	                            	
	                            	String type = equipmentList[idx].split("/")[0];
	                            	
	                            	if(type.equals(newType)){
	                            		
	                            	    equipmentList[idx] = armorPart;
	                            	    armorPart = null;
	                            	}
	                            }
	                            
	                            if(armorPart != null){
	                            newEquipList.add(armorPart);
	                            
	                               for(String equipPart : equipmentList){
	                            	
	                            	  if(equipPart != null && equipPart.length() > 0){
	                            	    newEquipList.add(equipPart);
	                            	  }
	                               }
	                            }
	                            else{
	                            	
	                            	for(String equipPart : equipmentList){
		                            	
		                            	  if(equipPart != null && equipPart.length() > 0){
		                            	    newEquipList.add(equipPart);
		                            	  }
		                               }
	                            }
	                            
	                            // List.toString gives "[3/4, 1/3]". Removing spaces and brackets
	                            // and turning commas into "@" yields "3/4@1/3". Entries never
	                            // contain spaces or commas, so nothing is lost.
	                            String dataStr = newEquipList.toString().replace(" ", "").replace(",", "@").replace("[", "").replace("]", "");
	                            
	                            // Fixa problemet med att warrior klätt i både svärd och yxa.
	                            
	                            String[] dataParts = dataStr.split("@");
	                            // Swords and axes both go to the zombie's main hand. The two scans
	                            // find sword entries (slot 5) and axe entries (slot 6) so that
	                            // only the newly added kind is kept.
	                            boolean foundSword = false;
	                            for(String dataPart : dataParts){
	                            	
	                            	if(dataPart.startsWith("5/")){
	                            	  foundSword = true;
	                            	}
	                            }
	                            
	                            boolean foundAxe = false;
	                            for(String dataPart : dataParts){
	                            	
	                            	if(dataPart.startsWith("6/")){
	                            	     foundAxe = true;
	                                }
	                            }
	                            
	                            // armorPart is non-null only when a new slot was added, so a
	                            // replaced weapon needs no cleanup. Example: "5/3@1/2" plus axe
	                            // "6/2" first builds "6/2@5/3@1/2", then drops the sword to leave
	                            // "6/2@1/2".
	                            if(armorPart != null){
	                            	
	                            	 if(armorPart.startsWith("6/")){
	                            		 if(foundSword){
	                            		  StringBuilder build = new StringBuilder();
	                                      
	                                      for(String dataPart : dataParts){
	                            		  
	                            	        if(!dataPart.startsWith("5/")){
	                            	             build.append(dataPart+"@");
	                            	        }
	                            	       }
	                                      if(build.toString().endsWith("@")){
	              		                     dataStr = build.toString().substring(0, build.toString().length()-1);
	              		                  }  
	                            		 }
	                            	 }
	                            	   
	                            	  if(armorPart.startsWith("5/")){
		                            		 if(foundAxe){
		                            		  StringBuilder build = new StringBuilder();
		                                      
		                                      for(String dataPart : dataParts){
		                            		  
		                            	        if(!dataPart.startsWith("6/")){
		                            	             build.append(dataPart+"@");
		                            	        }
		                            	       }
		                                      
		                                      if(build.toString().endsWith("@")){
		              		                     dataStr = build.toString().substring(0, build.toString().length()-1);
		              		                  }
		                            		 }
	                            	   }
	                            }
	                            
	                            // Only the merged string is written here; the level check and the
	                            // zombie's equipment were handled above.
	                            connection = MainClass.plugin.getConnection("PlayerEvent@onPlayerInteract"); 
	                             
	                            sql = "update npc_data set equipment = ? where id = ?";
	                            stmt = connection.prepareStatement(sql);
	                            stmt.setString(1, dataStr);
	                            stmt.setString(2, npcID);
	                            stmt.executeUpdate();
	                            stmt.close();
	                                
	                            // Resends the inventory to the client so its view matches the
	                            // server after the item was used or consumed.
	                            player.updateInventory();
	                                
	                            return;
	                           }
	                            // Reached when the level check failed; the text is the last
	                            // message chosen in the switch.
	                            player.sendMessage(playerMessage);
	                          }
               		      }
	                      }
	                        catch (ClassNotFoundException | SQLException ex) {

		                              ex.printStackTrace();
	                      }
			         }
			}
			// A sneak right-click never falls through to the spawn, target or abort logic.
			return;
		}
		
		EquipmentSlot hand = e.getHand();
		
		// Off-hand interactions stop here, so each click is processed once, through its main-hand
		// event.
		if(hand != null && !hand.equals(EquipmentSlot.HAND)){
			return;
		}
		
		// The spawn item's material comes from config; an unknown name makes Material.valueOf
		// throw.
		ItemStack feather = new ItemStack(Material.valueOf(plugin.getConfig().getString("spawn_item")));
		Block targetBlock = null;
		
		// Air clicks aim at the block along the line of sight, up to 100 blocks away.
		if(e.getClickedBlock() == null){
			
			targetBlock = player.getTargetBlock(null, 100);
		}
		else{
			
			targetBlock = e.getClickedBlock();
		}
		
		int x = targetBlock.getX();
		int z = targetBlock.getZ();
		// One block up, so a spawned buddy stands on top of the target block.
		int y = targetBlock.getY()+1;
		World w = targetBlock.getWorld();
		
		Location loc = new Location(w, x, y, z);
		
		// A buddy with a recorded target, or in defend mode, can be neither spawned nor despawned.
		boolean isAttacking = checkIfPlayerAttacks(player);
		boolean isDefending = MainClass.buddyDefend.contains(player.getUniqueId().toString());
		
		if(equipment.getItemInMainHand().getType().equals(feather.getType()) && (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))){
			
			if(!isAttacking && !isDefending){
			    
				String timedClick = null;
				
				// Each accepted click stores "uuid#<click time + 2000>", and a click is refused
				// while now minus that value is below 2000. Example: a click at T stores T+2000. A
				// click at T+3000 gives 1000 and returns, while one at T+4000 gives 2000 and goes
				// through. Any stored entry for the player can block.
				for(int idx=0; idx<MainClass.limitPlayerClickSpeed.size(); idx++){
					String clickSpeed = MainClass.limitPlayerClickSpeed.get(idx);
				
				    long diff = 0;
				
				 if(clickSpeed.startsWith(pID)){
					
					timedClick = clickSpeed.split("#")[1];
					
					long timed = Long.valueOf(timedClick);
					long now = Calendar.getInstance().getTimeInMillis();
					
					diff = now - timed;
					
					if(diff < 2000){
						
						return;
					}
				  }
				}
				
				// The cooldown entry is added before the world check, so a click in a world
				// missing from allowed_worlds still starts a cooldown.
				MainClass.limitPlayerClickSpeed.add(pID+"#"+String.valueOf(Calendar.getInstance().getTimeInMillis()+2000));
				
				if(!plugin.getConfig().getList("allowed_worlds").contains(w.getName()) || checkIfPlayerAttacks(player)){
					return;
				}
				
				List<Entity> spawnedEntities = w.getEntities();
				
				boolean playEffect = plugin.getConfig().getBoolean("play_effect");
				boolean playSound = plugin.getConfig().getBoolean("play_sound");
				
				for(int idx=0; idx < spawnedEntities.size(); idx++){
					
					if(!(spawnedEntities.get(idx) instanceof Player)){
					   
					  String spawnedName = spawnedEntities.get(idx).getName();
						
					   // A non-player entity with the player's exact buddy name counts as a spawned
					   // buddy. Finding one turns this click into a despawn.
					   if(spawnedName.equals(ChatColor.stripColor(player.getDisplayName())+"'s "+plugin.getConfig().getString("buddy_name")))
					   {
						   foundSpawned = true;
						  
						   // For each buddy zombie, the fight state is reset first. Friendly-fight
						   // and easy-fight entries are removed, the fight flag is set to "0", and
						   // the zombie's target and damage cause are cleared.
						   for(Entity entity : player.getWorld().getEntities()){
							
							 if(entity instanceof Zombie){
								String entityName = entity.getName();
								String buddyName = plugin.getConfig().getString("buddy_name");
								String playerName = ChatColor.stripColor(player.getDisplayName());
								
								if(entityName.equals(playerName+"'s "+buddyName)){
									
									 if(!MainClass.friendFightLists.isEmpty() && MainClass.friendFightLists.contains(pID)){
										int index = MainClass.friendFightLists.indexOf(pID);
										MainClass.friendFightLists.remove(index);
									 }
									boolean foundP = false;
									for(int bIdx=0; bIdx<MainClass.playersClickFight.size(); bIdx++){
										
										String entList = MainClass.playersClickFight.get(bIdx);
										if (entList.startsWith(pID)){
											
											foundP = true;
											// Sets the player's flag to "0" in place; "uuid/0" is
											// appended below only when no entry exists.
											MainClass.playersClickFight.set(bIdx, pID+"/0");
										}
									}
									
									if(!foundP){
										MainClass.playersClickFight.add(pID+"/0");
									}
									
									Zombie zombie = (Zombie) entity;
									zombie.setLastDamageCause(null);
									zombie.setTarget(null);
									
									if(!MainClass.buddyEasyFights.isEmpty() && MainClass.buddyEasyFights.contains(pID)){
										
										int idxEasy = MainClass.buddyEasyFights.indexOf(pID);
										MainClass.buddyEasyFights.remove(idxEasy);
									}
								   }
								 }
							   }
						
							// With play_effect, loc moves to the buddy's position and smoke plays
							// there 1, 10 and 20 ticks later. The last task removes the buddy and
							// adds the player to cancelScoreboards, so setupScoreboard stops
							// drawing the board.
							if(playEffect){
								
						        for (Entity entity : player.getWorld().getEntities()){
									
									 if(entity instanceof Zombie){
										
										String entityName = entity.getName();
										String buddyName = plugin.getConfig().getString("buddy_name");
										String playerName = ChatColor.stripColor(player.getDisplayName());
										
										if(entityName.equals(playerName+"'s "+buddyName)){
											
											loc = entity.getLocation();
										}
									 }
						        }
						        final Location runLoc = loc;
								BukkitRunnable r = new BukkitRunnable(){
									 
								 @Override
								 public void run() {
									 
									 Location loc2 = new Location(runLoc.getWorld(), runLoc.getX(), (runLoc.getY() +1.0), runLoc.getZ());
									 
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 1);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 2);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 3);
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 4);
								    }
						         };
						         r.runTaskLater(plugin, 1);
						         
						         BukkitRunnable r2 = new BukkitRunnable(){
								 
								 @Override
								 public void run() {
								 
									 Location loc2 = new Location(runLoc.getWorld(), runLoc.getX(), (runLoc.getY() +1.0), runLoc.getZ());
									 
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 1);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 2);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 3);
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 4);
						         }
						       };
						       r2.runTaskLater(plugin, 10);
						         
						         final int index = idx;
						         BukkitRunnable r3 = new BukkitRunnable(){
								 
								 @Override
								 public void run() {
								 
									 Location loc2 = new Location(runLoc.getWorld(), runLoc.getX(), (runLoc.getY() +1.0), runLoc.getZ());
									 
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 1);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 2);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 3);
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 4);
									 
									 // Uses the index into the world entity list captured when the
									 // click was handled.
									 spawnedEntities.get(index).remove();
								     MainClass.cancelScoreboards.add(player.getUniqueId().toString());
						         }
						       };
						       r3.runTaskLater(plugin, 20);
							}
							// The sound plays at loc, which is the buddy's position if play_effect
							// moved it and the clicked block otherwise. This task removes the
							// buddy only when play_effect is off, so only one of the tasks removes
							// it.
							if(playSound){
								
								final int index = idx;
								final Location runLoc = loc;
								
							    BukkitRunnable r4 = new BukkitRunnable(){
										 
								 @Override
								 public void run() {
									
									 player.getWorld().playSound(runLoc, Sound.ENTITY_ZOMBIE_VILLAGER_CURE, 1.0f, 4.0f);
									 
									 if(!playEffect){
											
										 spawnedEntities.get(index).remove();
									     MainClass.cancelScoreboards.add(player.getUniqueId().toString());
									 }
								 }
							   };
							   r4.runTaskLater(plugin, 20);
							}
							// With neither effect nor sound, the buddy is removed at once.
							if(!playSound && !playEffect){
								
								spawnedEntities.get(idx).remove();
							    MainClass.cancelScoreboards.add(player.getUniqueId().toString());
							}
					   }
				    }
				}
				
				// No buddy exists in the world, so the click spawns one on top of the target
				// block.
				if(!foundSpawned){
				
				  // Clears the flag set at login; this is the only place in the class that takes a
				  // UUID out of ignoreScoreBoard.
				  if(MainClass.ignoreScoreBoard.contains(pID)){
					
					int index = MainClass.ignoreScoreBoard.indexOf(pID);
					MainClass.ignoreScoreBoard.remove(index);
				   }
				
				  boolean setLoc = false;
				
				  // Same upsert as at login, but with the clicked block's coordinates, y already
				  // raised by one.
				  for(int idx=0; idx<MainClass.playerClickLoc.size(); idx++){
					
					String[] clickParts = MainClass.playerClickLoc.get(idx).split("_");
					String clickP = clickParts[clickParts.length-1];
					
					if (clickP.equals(pID)){
						
						   setLoc = true;
						
						   MainClass.playerClickLoc.set(idx, 
								x+"_"+
								y+"_"+
								z+"_"+
								w+"_"+
								pID);
					   }
				   }
				
				 if(!setLoc){
					
						String value = x+"_"+
								y+"_"+
								z+"_"+
								w+"_"+
								pID;
						
						MainClass.playerClickLoc.add(value);
					}
				 
				 final Location runLoc = loc;
				 
				 // Spawn effects and sound first, then the buddy itself and its scoreboard
				 BukkitRunnable spawnTask = new BukkitRunnable(){

					 @Override
					 public void run() {
						 
						 if(playEffect){
							 
							 BukkitRunnable r3 = new BukkitRunnable(){

								 @Override
								 public void run() {
									 
									 player.setLastDamageCause(null);
									 player.getWorld().playEffect(runLoc, Effect.ENDER_SIGNAL, 4);
									 player.getWorld().playEffect(runLoc, Effect.ENDER_SIGNAL, 4);
								 }
							 };
							 r3.runTaskLater(plugin, 1);
							 
							 BukkitRunnable r4 = new BukkitRunnable(){

								 @Override
								 public void run() {
									 
									 Location loc2 = new Location(runLoc.getWorld(), runLoc.getX(), (runLoc.getY() +1.0), runLoc.getZ());
									 
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 1);
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 2);
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 3);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 4);
								 }
							 };
							 r4.runTaskLater(plugin, 10);
							 
							 BukkitRunnable r5 = new BukkitRunnable(){

								 @Override
								 public void run() {
									 
									 Location loc2 = new Location(runLoc.getWorld(), runLoc.getX(), (runLoc.getY() +1.0), runLoc.getZ());
									 
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 1);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 2);
									 player.getWorld().playEffect(runLoc, Effect.SMOKE, 3);
									 player.getWorld().playEffect(loc2, Effect.SMOKE, 4);
								 }
							 };
							 r5.runTaskLater(plugin, 20);
						 }
						 
						 if(playSound){
							 
							 BukkitRunnable r6 = new BukkitRunnable(){

								 @Override
								 public void run() {
									 
									 player.getWorld().playSound(runLoc, Sound.BLOCK_END_GATEWAY_SPAWN, 1.0f, 4.0f);
								 }
							 };
							 r6.runTaskLater(plugin, 20);
						 }
				 
						 BukkitRunnable r = new BukkitRunnable(){

							 @Override
							 public void run() {
								
								if (runLoc != null)
							     {
									prepareNpcData(pID, runLoc);
							     }
							  }
							  
						      };
						 
							r.runTaskLater(plugin, 20);
						    
							// The player first gets an empty scoreboard and leaves
							// cancelScoreboards, so the delayed setupScoreboard is not skipped.
							player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
							
							if(!MainClass.cancelScoreboards.isEmpty()){
								
								if(MainClass.cancelScoreboards.contains(player.getUniqueId().toString())){
									
									int index = MainClass.cancelScoreboards.indexOf(player.getUniqueId().toString());
									
									MainClass.cancelScoreboards.remove(index);
								}
							}
							    
							BukkitRunnable r2 = new BukkitRunnable(){

								@Override
								public void run() {
							    	
							     setupScoreboard(player);
							    }
							     
							};
							r2.runTaskLater(plugin, 40);
					 }
				 };
				 // The outer task waits 10 ticks. Inside it, effects run at 1, 10 and 20 ticks,
				 // the buddy spawns at 20 and the board is drawn at 40. Counted from the click,
				 // that is 30 ticks for the spawn and 50 for the board, so the board is built
				 // after the buddy exists.
				 spawnTask.runTaskLater(plugin, 10);
				}
				
				// Cancelling stops the spawn item's normal use. This point is reached only after a
				// spawn or despawn was started.
				e.setCancelled(true);
			}
			else{
	  
				player.sendMessage(ChatColor.GRAY+"Your buddy is in combat!");
			}
		}
		else{
			
			// Left-clicks with a sword, axe, bow, empty hand or the spawn item count as target
			// commands.
			List<Material> weapons = new ArrayList<Material>();
			weapons.add(Material.WOOD_SWORD);
			weapons.add(Material.STONE_SWORD);
			weapons.add(Material.IRON_SWORD);
			weapons.add(Material.GOLD_SWORD);
			weapons.add(Material.DIAMOND_SWORD);
			weapons.add(Material.WOOD_AXE);
			weapons.add(Material.STONE_AXE);
			weapons.add(Material.IRON_AXE);
			weapons.add(Material.GOLD_AXE);
			weapons.add(Material.DIAMOND_AXE);
			weapons.add(Material.BOW);
			weapons.add(Material.AIR);
			weapons.add(Material.valueOf(plugin.getConfig().getString("spawn_item")));
			
			if(weapons.contains(equipment.getItemInMainHand().getType()) && (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK))){
		    	
				   // A new target command clears a pending abort request from cancelAttacks.
				   if(MainClass.cancelAttacks.contains(player.getUniqueId().toString())){
		    		
		    		int index = -1;
		    		
		    	     index = MainClass.cancelAttacks.indexOf(player.getUniqueId().toString());
		    	      
		    		  MainClass.cancelAttacks.remove(index);
		    	   }
		    		
		    	  handleFeathedLeftClick(pID, targetBlock);
		    	}
		    	
		    	// Any other right-click first ends defend mode.
		    	if((e.getAction().equals(Action.RIGHT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_AIR)) && !equipment.getItemInMainHand().equals(feather)){
		    		
		    		if(!MainClass.buddyDefend.isEmpty() && MainClass.buddyDefend.contains(pID)){
		    		int index = MainClass.buddyDefend.indexOf(pID);
		    		MainClass.buddyDefend.remove(index);
		    	   }
		    		
		    	    boolean proceedNewEffect = false;
		    	    
		    	    int duration = 0;
		    	    
		    	    ItemStack mainHand = equipment.getItemInMainHand();
		    	
		    	   // Diamond, gold ingot and iron ingot are the effect items, and each reads its
		    	   // duration from its own config key.
		    	   if(mainHand.getType().equals(Material.DIAMOND)){
		    		   
		    		   duration = plugin.getConfig().getInt("diamond");
		        	   proceedNewEffect = true; 
		           }
		    	   else if(mainHand.getType().equals(Material.GOLD_INGOT)){
		        	   
		        	   duration = plugin.getConfig().getInt("gold_ingot");
		        	   proceedNewEffect = true; 
		           }
		    	   else if(mainHand.getType().equals(Material.IRON_INGOT)){
		        	    
		        	   duration = plugin.getConfig().getInt("iron_ingot");
		        	   proceedNewEffect = true; 
		            }
		    	   
		    	   if(proceedNewEffect){
		    		   
		    		   String timedClick = null;
		    		   
		    		   // Same cooldown rule and numbers as for the spawn item. The entries are
		    		   // shared, so using either one blocks the other.
		    		   for(int idx=0; idx<MainClass.limitPlayerClickSpeed.size(); idx++){
		    				
		    				String clickSpeed = MainClass.limitPlayerClickSpeed.get(idx);
		    				
		    				long diff = 0;
		    				
		    				if(clickSpeed.startsWith(pID)){
		    					
		    					timedClick = clickSpeed.split("#")[1];
		    					
		    					long timed = Long.valueOf(timedClick);
		    					long now = Calendar.getInstance().getTimeInMillis();
		    					
		    					diff = now - timed;
		    				
		    				if(diff < 2000){
		    					
		    					return;
		    				}
		    			}
		    		}
		    		   
		    		MainClass.limitPlayerClickSpeed.add(pID+"#"+String.valueOf(Calendar.getInstance().getTimeInMillis()+2000));
		    		   
		    		// Cleanup of the cooldown entries, started 42 ticks later on the main thread.
		    		// It cancels itself as soon as an entry for this player is still under 2000 ms
		    		// old.
		    		BukkitRunnable r = new BukkitRunnable(){

		       		@Override
		    		public void run() {
		       			
		       			for(int idx=0; idx<MainClass.limitPlayerClickSpeed.size(); idx++){
		    				
		    				String clickSpeed = MainClass.limitPlayerClickSpeed.get(idx);
		    				
		    				long diff = 0;
		    				
		    				if(clickSpeed.startsWith(pID)){
		    					
		    					String timedClick = clickSpeed.split("#")[1];
		    					
		    					long timed = Long.valueOf(timedClick);
		    					long now = Calendar.getInstance().getTimeInMillis();
		    					
		    					diff = now - timed;
		    				
		    				if(diff > 2000){
		    					
		    					// Walks backwards, so removing an entry does not shift the indexes
		    					// still to be checked.
		    					for(int bIdx=MainClass.limitPlayerClickSpeed.size()-1; bIdx>=0; bIdx--){
		    						
		    						if(MainClass.limitPlayerClickSpeed.get(bIdx).startsWith(pID)){
		    							
		    							MainClass.limitPlayerClickSpeed.remove(bIdx);
		    						}
		    					}
		    					
		    					return;
		    				}
		    				else{
		    					
		    					this.cancel();
		    					return;
		    				}
		    			}
		    		}
		       		}
		    	};
		    		r.runTaskLater(plugin, 42);
		    	
		    		// Effect items end here and never reach the abort logic below.
		    		CustomEntityEffect customEffect = new CustomEntityEffect(plugin);
		    		
		    		customEffect.addEffectDuration(pID, duration, player.getLocation());
		    		
		    		return;
		    	   }
		 	
		    	   // Any other right-click while not in a friendly fight is an abort request. The
		    	   // player is added to cancelAttacks at most once.
		    	   boolean friendlyCheck = MainClass.friendFightLists.contains(player.getUniqueId().toString());
		    	   
		    	   // A player in a friendly fight gets no abort. Otherwise, the first abort click
		    	   // adds the player to cancelAttacks, and repeated clicks only redo the cleanup
		    	   // further down.
		    	   if(!friendlyCheck){
		    		   
		    		   if(!MainClass.cancelAttacks.contains(player.getUniqueId().toString())){
		    			   
		    			   MainClass.cancelAttacks.add(player.getUniqueId().toString());
			    		   
			    		   boolean bothStop = false;
			    		   
			    		   Player otherPlayer = null;
			    		   
			    		   CraftZombie zombie = null;
			    		   
			    		   for(Entity ent : player.getWorld().getEntities())
			    		   {
			    			   if(ent.getName().equals(ChatColor.stripColor(player.getDisplayName())+"'s "+plugin.getConfig().getString("buddy_name"))){
			    				
			    			     zombie = (CraftZombie) ent;
			    				 
			    			    // When the buddy targets another player's buddy, that buddy's name
			    			    // with "'s <buddy_name>" removed is passed to
			    			    // DataHandling.getOwner.
			    			    if(zombie.getTarget() != null){
			    				
			    				        
			    			        String name = zombie.getTarget().getName();
			    					
			    				    if(name.endsWith(plugin.getConfig().getString("buddy_name"))){
			    					
			    					     String playerName = name.replace("'s "+plugin.getConfig().getString("buddy_name"), "");
			    					
			    					     otherPlayer = DataHandling.getOwner(playerName);
			    					     
			    					     // A damage event's entity is the damaged entity, so this
			    					     // holds whenever the buddy has a recorded damage cause.
			    					     if((zombie.getLastDamageCause() != null) && (zombie.getLastDamageCause().getEntity().equals(ent))){
			    					     
			    					           otherPlayer.sendMessage(ChatColor.stripColor(player.getDisplayName())+" tries to abort the fight!");
			    					     }
			    					
			    					     // When both owners have asked to abort, both buddies are
			    					     // removed at once and respawned at their last positions 4
			    					     // ticks later.
			    					     if(!MainClass.cancelAttacks.isEmpty() && MainClass.cancelAttacks.contains(otherPlayer.getUniqueId().toString())){
			    						   
			    						   bothStop = true;
			    					     }
			    					  
			    					     // One-sided abort: the player's and the buddy's damage
			    					     // causes and the buddy's target are cleared.
			    					     if(!bothStop){
			    						    
			    						    if(!MainClass.friendFightLists.contains(player.getUniqueId().toString())){
			    						      
			    						    	player.setLastDamageCause(null);  

			    						        zombie.setLastDamageCause(null);
			    						        zombie.setTarget(null);
			    						    }
			    					     }
			    					     else{
			    					       
			    					    	 final CraftZombie runZombie = zombie;
			    					    	 final Player runOtherPlayer = otherPlayer;
			    					    	 final Entity otherBuddy = zombie.getTarget();
			    					    	 
			    					    	 zombie.remove();
			    					    	 otherBuddy.remove();
			    						 
			    						     BukkitRunnable r = new BukkitRunnable(){

			    						    	 @Override
			    						    	 public void run() {
			    						    		 
			    							     // A new listener instance is enough here, because
			    							     // prepareNpcData uses only the plugin and MainClass
			    							     // state.
			    							     PlayerEvent event = new PlayerEvent(plugin);		 
			    							     event.prepareNpcData(player.getUniqueId().toString(), runZombie.getLocation());
			    							     event.prepareNpcData(runOtherPlayer.getUniqueId().toString(), otherBuddy.getLocation());
			    						    	}
			    						     };	
			    						     r.runTaskLater(plugin, 4); 				    					     
			    					       }
			    					    }
			    					else{
			    					
			    						    // The target is not another buddy, so the buddy simply
			    						    // drops its target.
			    						    player.setLastDamageCause(null);
			    						    
			    						    zombie.setLastDamageCause(null);   
			    						    zombie.setTarget(null);		
			    					}
			    				 }
			    			   }  
			    		   }
		    		   }
		    		   
		    		   // Every abort click also drops the player's attack target, stores the
		    		   // clicked block as the click location and resets player-attack
		    		   // confirmation.
		    		   for(int idx=0; idx<MainClass.entityClassList.size(); idx++){
		       			
		       			String entList = MainClass.entityClassList.get(idx);
		       			
		                 if(entList.endsWith(player.getUniqueId().toString())){
		       			
		       				    MainClass.entityClassList.remove(idx);
		       			  }
		       		   }
		    		   
		    		   boolean setLoc = false;
		    		   
		    		   for(int idx=0; idx<MainClass.playerClickLoc.size(); idx++){
							
							String[] clickParts = MainClass.playerClickLoc.get(idx).split("_");
							String clickP = clickParts[clickParts.length-1];
							
							if (clickP.equals(pID)){

								setLoc = true;
								
								MainClass.playerClickLoc.set(idx, 
										x+"_"+
										y+"_"+
										z+"_"+
										w+"_"+
										pID);
							}
						}
						
						if (!setLoc){
							String value = x+"_"+
									y+"_"+
									z+"_"+
									w+"_"+
									pID;

							MainClass.playerClickLoc.add(value);
						}

						// With this entry gone, the next left-click on a player again needs two
						// clicks before it counts.
						if(!MainClass.attackPlayerConfirm.isEmpty() && MainClass.attackPlayerConfirm.contains(pID)){
							
							int index = MainClass.attackPlayerConfirm.indexOf(pID);
							
							MainClass.attackPlayerConfirm.remove(index);
						}
		    	   }
		       }
	         }
	}
	
	/**
	 * Puts a copy of the item in the slot that matches its material: boots, leggings, chestplate,
	 * helmet, or the main hand for any sword or axe. Other materials change nothing.
	 */
	private void setItemForZombie(Entity entity, ItemStack item) {
		
		Zombie zombie = (Zombie) entity;
		String itemname = item.getType().name();
		
		switch (itemname){
		
		case "LEATHER_BOOTS":
			
			// new ItemStack(item) copies the stack, so later changes to the player's stack do not
			// reach the zombie.
			zombie.getEquipment().setBoots(new ItemStack(item));
		break;
			
		case "CHAINMAIL_BOOTS":
			
			zombie.getEquipment().setBoots(new ItemStack(item));
		break;
			
		case "IRON_BOOTS":
			
			zombie.getEquipment().setBoots(new ItemStack(item));
		break;
			
		case "GOLD_BOOTS":
			
			zombie.getEquipment().setBoots(new ItemStack(item));
		break;
			
		case "DIAMOND_BOOTS":
			
			zombie.getEquipment().setBoots(new ItemStack(item));
		break;
	
		case "LEATHER_LEGGINGS":
			
			zombie.getEquipment().setLeggings(new ItemStack(item));
		break;
			
		case "CHAINMAIL_LEGGINGS":
			
			zombie.getEquipment().setLeggings(new ItemStack(item));
		break;
			
		case "IRON_LEGGINGS":
			
			zombie.getEquipment().setLeggings(new ItemStack(item));
		break;
			
		case "GOLD_LEGGINGS":
			
			zombie.getEquipment().setLeggings(new ItemStack(item));
		break;
			
		case "DIAMOND_LEGGINGS":
			
			zombie.getEquipment().setLeggings(new ItemStack(item));
		break;
	
		case "LEATHER_CHESTPLATE":
			
			zombie.getEquipment().setChestplate(new ItemStack(item));
		break;
			
		case "CHAINMAIL_CHESTPLATE":
			
			zombie.getEquipment().setChestplate(new ItemStack(item));
		break;
			
		case "IRON_CHESTPLATE":
			
			zombie.getEquipment().setChestplate(new ItemStack(item));
		break;
			
		case "GOLD_CHESTPLATE":
			
			zombie.getEquipment().setChestplate(new ItemStack(item));
		break;
			
		case "DIAMOND_CHESTPLATE":
			
			zombie.getEquipment().setChestplate(new ItemStack(item));
		break;
	
		case "LEATHER_HELMET":
			
			zombie.getEquipment().setHelmet(new ItemStack(item));
		break;
			
		case "CHAINMAIL_HELMET":
			
			zombie.getEquipment().setHelmet(new ItemStack(item));
		break;
			
		case "IRON_HELMET":
			
			zombie.getEquipment().setHelmet(new ItemStack(item));
		break;
			
		case "GOLD_HELMET":
			
			zombie.getEquipment().setHelmet(new ItemStack(item));
		break;
			
		case "DIAMOND_HELMET":
			
			zombie.getEquipment().setHelmet(new ItemStack(item));
		break;
	
		case "WOOD_SWORD":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
			
		case "STONE_SWORD":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
			
		case "IRON_SWORD":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
			
		case "GOLD_SWORD":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
			
		case "DIAMOND_SWORD":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
	
		case "WOOD_AXE":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
			
		case "STONE_AXE":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
			
		case "IRON_AXE":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
			
		case "GOLD_AXE":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
			
		case "DIAMOND_AXE":
			
			zombie.getEquipment().setItemInMainHand(new ItemStack(item));
		break;
		}
	}

	/**
	 * During a friendly fight, dropping a sword, axe or shield ends the fight when the player's
	 * buddy is in the world. The player leaves friendFightLists and buddyEasyFights, the fight
	 * flag becomes "0", and the buddy's target and damage cause are cleared. The drop itself still
	 * happens, since the event is not cancelled.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void atPlayerDrop(PlayerDropItemEvent e){
		
		ArrayList <String> itemsToCancel = new ArrayList <String>();
		
		itemsToCancel.add("DIAMOND_SWORD");
		itemsToCancel.add("GOLD_SWORD");
		itemsToCancel.add("IRON_SWORD");
		itemsToCancel.add("STONE_SWORD");
		itemsToCancel.add("WOOD_SWORD");
		itemsToCancel.add("DIAMOND_AXE");
		itemsToCancel.add("GOLD_AXE");
		itemsToCancel.add("IRON_AXE");
		itemsToCancel.add("STONE_AXE");
		itemsToCancel.add("WOOD_AXE");
		itemsToCancel.add("SHIELD");
		
		Player player = e.getPlayer();
		String pID = player.getUniqueId().toString();
		String display = ChatColor.stripColor(player.getDisplayName());
		String buddy = plugin.getConfig().getString("buddy_name");

		// Players outside friendFightLists can drop anything without effect.
		if(MainClass.friendFightLists.contains(pID)){

		    ItemStack item = e.getItemDrop().getItemStack();
		  
		    String name = item.getType().name();
		
	 	   if(itemsToCancel.contains(name)){
		
		      for(Entity entity : player.getWorld().getEntities()){
			  
			     if(entity instanceof Zombie){

				    String entityName = entity.getName();

				    if(entityName.equals(display+"'s "+buddy)){

				       MainClass.friendFightLists.remove(MainClass.friendFightLists.indexOf(pID));

				       boolean foundP = false;

				       for(int idx=0; idx<MainClass.playersClickFight.size(); idx++){
			  
					      String entList = MainClass.playersClickFight.get(idx);
					  
					      if (entList.startsWith(pID)){
					  
						     foundP = true;
						     MainClass.playersClickFight.set(idx, pID+"/0");
					      }
				       }
					  
					   if(!foundP){
						  
						  MainClass.playersClickFight.add(pID+"/0");
					  }
				      
					   if(!MainClass.buddyEasyFights.isEmpty() && MainClass.buddyEasyFights.contains(pID)){
							
					        int idxEasy = MainClass.buddyEasyFights.indexOf(pID);
					        MainClass.buddyEasyFights.remove(idxEasy);
					    }
					   
					   Zombie zombie = (Zombie) entity;
					   zombie.setLastDamageCause(null);
					   zombie.setTarget(null);

					   player.sendMessage("Stop you win!");
				    }
			     }
			  }
		   }
	  }
   }

	/**
	 * Sets the player's fight flag: "1" when wait is true, "0" otherwise. Every matching entry is
	 * rewritten, and a new one is appended only when none exists, so each call leaves at least one
	 * entry.
	 */
	public void waitOrCallBuddy(String pID, boolean wait) {
		
		boolean pFound = false;
		List<String> playerFightList = MainClass.playersClickFight;
	
		for(int idx=0; idx<playerFightList.size(); idx++){
		
			if (playerFightList.get(idx).split("/")[0].equals(pID)){
			
				if(wait){
					pFound = true;
					playerFightList.set(idx, pID+"/1");
				}
				else{
					pFound = true;
				    playerFightList.set(idx, pID+"/0");
				}
			}
		}
		
		if(!pFound){
			if(wait){
				MainClass.playersClickFight.add(pID+"/1");
			}
			else{
			    MainClass.playersClickFight.add(pID+"/0");
			}
		}
		else{
			MainClass.playersClickFight = (ArrayList<String>) playerFightList;
		}
	}

	/**
	 * Picks the buddy's attack target from what the player looks at. Old targets are cleared first
	 * unless the player is in a friendly fight, and nothing more happens without a spawned buddy.
	 * Each line-of-sight block is tested against every entity in the world until one target is
	 * set. Animals and monsters become "x_z/uuid" entries in entityClassList, while players need a
	 * confirming second click.
	 */
	public void handleFeathedLeftClick(String pID, Block targetBlock) {
		
        List<Entity> clickedentities = targetBlock.getWorld().getEntities();
	    
	    boolean targetSet = false;
	    
	    Player player = Bukkit.getPlayer(UUID.fromString(pID));
	
	    // Up to 100 blocks of sight. Once targetSet is true, the loops still walk every block but
	    // add no further target.
	    List<Block> blockList = player.getLineOfSight(null, 100);
	
	    List<String> entityClassArray = MainClass.entityClassList;
	
	    for(int idx=0; idx<entityClassArray.size(); idx++){
			
		if (entityClassArray.get(idx).endsWith(pID) && !MainClass.friendFightLists.contains(pID)){
				entityClassArray.remove(idx);
			}
     	  }
	
	  boolean buddyIsOnline = false;	
	
	  for(Entity onlineBuddie : player.getWorld().getEntities()){
		  
		  if(onlineBuddie instanceof Zombie){
			  
			  String onlineName = onlineBuddie.getName();
			
			  // Here the colour codes are stripped from the whole name, buddy_name included.
			  if(onlineName.equals(ChatColor.stripColor(player.getDisplayName()+"'s "+plugin.getConfig().getString("buddy_name")))){
				  
				  buddyIsOnline = true;
			  }
		   }
	    }
	  
	  if(!buddyIsOnline){
		  return;
	  }
	  
	  if(!MainClass.friendFightLists.contains(pID)){
	   
		   for(Block block : blockList){
			
		       for(Entity entity : clickedentities){
	    	
				    // The target block is looked up again at 200 blocks for every entity tested,
				    // replacing the argument.
				    targetBlock = player.getTargetBlock(null, 200);
	    	
					// A candidate must be within 4 blocks of a sight block and within 5 of the
					// target block, and must be neither a player nor a dropped item.
					if(entity.getLocation().distance(block.getLocation()) < 4 && !targetSet && !( entity instanceof Player) && !(entity instanceof Item) && (entity.getLocation().distance(targetBlock.getLocation()) < 5)){
		    	  
						String name = null;
						
						// A custom name, when set, is the name used for the own-buddy comparison
						// below.
						if(entity.getCustomName() == null){
						
						name = entity.getName();
						}
						else{
						name = entity.getCustomName();
						}
						
						if(!entityClassArray.isEmpty()){
							
							for(int idx=0; idx<entityClassArray.size(); idx++){
				        			
				        			if (entityClassArray.get(idx).endsWith(player.getUniqueId().toString())){
				        				 entityClassArray.remove(idx);
				        			}
				        	    }
				        	}
							
						boolean sound = false;
						
						// An animal becomes the target, with its block X and Z stored in the
						// entry. nextInt(10) below 2 gives a 2-in-10 chance of the buddy's sound.
						if(entity instanceof Animals){
							
							int x1 = entity.getLocation().getBlockX();
							int z1 = entity.getLocation().getBlockZ();
							
							targetSet = true;
							entityClassArray.add(x1 + "_" + z1 + "/" + pID);
							
							player.sendMessage(ChatColor.GRAY+"Attack "+entity.getName());
							
							Random rand = new Random();
							
							sound = (rand.nextInt(10) < 2) ? true : false;
						}
						
						// A monster other than the player's own buddy becomes the target, with a
						// 4-in-10 chance of the sound.
						if(entity instanceof Monster && !(name.equals(ChatColor.stripColor(player.getDisplayName())+"'s "+plugin.getConfig().getString("buddy_name")))){
							
							int x1 = entity.getLocation().getBlockX();
							int z1 = entity.getLocation().getBlockZ();
							
							targetSet = true;
							entityClassArray.add(x1 + "_" + z1 + "/" + pID);
							
							player.sendMessage(ChatColor.GRAY+"Attack "+entity.getName());
							
							Random rand = new Random();
							
							sound = (rand.nextInt(10) < 4) ? true : false;
						}
						
						MainClass.entityClassList = (ArrayList<String>) entityClassArray;
							
						// Every Zombie ends the method here, so zombies get no sound, no flag
						// change and no death poll. For a zombie other than the player's own
						// buddy, the Monster branch has already stored it. When the zombie is
						// another player's buddy, that owner's waiting flag is switched to "0".
						if(entity instanceof Zombie){
								
							Zombie otherZombie = (Zombie) entity;
								
							String buddyName = plugin.getConfig().getString("buddy_name");
								
							if(otherZombie.getName().endsWith("'s "+buddyName)){
									
								String possiblePlayerStr = otherZombie.getName().replace("'s "+buddyName, "");
									
								Player possiblePlayer = DataHandling.getOwner(possiblePlayerStr);
									
								if(possiblePlayer != null){
									
									boolean pFound = false;
									List<String> playerFightList = MainClass.playersClickFight;
									
									for(int idx=0; idx<playerFightList.size(); idx++){
										
										if (playerFightList.get(idx).split("/")[0].equals(possiblePlayer.getUniqueId().toString()) && playerFightList.get(idx).split("/")[1].equals("1")){
											
											pFound = true;
											playerFightList.set(idx, possiblePlayer.getUniqueId().toString()+"/0");
										}
									}
									
									// Appends "uuid/0" when the owner had no waiting entry, even
									// if a following entry already exists.
									if(!pFound){
										MainClass.playersClickFight.add(possiblePlayer.getUniqueId().toString()+"/0");
									}
									else{
										MainClass.playersClickFight = (ArrayList<String>) playerFightList;
									}
								 }
								
							  }
								return;
						}
					
						    if(sound){
							
							   for(Entity buddy : player.getWorld().getEntities()){
								
								   if(buddy instanceof Zombie){
								
								      String buddyName = plugin.getConfig().getString("buddy_name");
									
								      String playerName = ChatColor.stripColor(player.getDisplayName());
								
								     if(buddy.getName().equals(playerName+"'s "+buddyName)){
								    	
								          CraftZombie zombie = (CraftZombie) buddy;
								     
								          // A baby buddy's sound plays at the buddy with high
								          // pitch, while an adult's plays at the player with
								          // normal pitch.
								          if(zombie.isBaby()){
								    	   
								    	   player.getWorld().playSound(buddy.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 1.0f, 4.0f);
								    	   continue;
								            }
								    	    player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 1.0f, 1.0f);
								    	}
								   }
							     }
						        }
					   
						    boolean pFound = false;
							List<String> playerFightList = MainClass.playersClickFight;
							
							// A waiting buddy is switched to following so it can pursue the
							// target; an existing "0" stays as it is.
							for(int idx=0; idx<playerFightList.size(); idx++){
								
								if(playerFightList.get(idx).split("/")[0].equals(pID)){
									
									 pFound = true;
									 
									 if(playerFightList.get(idx).split("/")[1].equals("1")){
										 
										 playerFightList.set(idx, pID+"/0");
									 }
								}
							  }
							
							if(!pFound){
								
						         MainClass.playersClickFight.add(pID+"/0");
							}
				    		else{
								
								MainClass.playersClickFight = (ArrayList<String>) playerFightList;
							}
					
						// Polls once a second on the main thread. When the target is dead, the
						// fight flag is reset to "0" and the poll stops.
						BukkitRunnable r = new BukkitRunnable(){

                         @Override
                         public void run() {
						
					        if(entity.isDead()){
						
							    List<String> playerFightList = MainClass.playersClickFight;
							
							    for(int idx=0; idx<playerFightList.size(); idx++){
								
								  if (playerFightList.get(idx).split("/")[0].equals(pID)){
								
									  playerFightList.set(idx, pID+"/0");
								  }
							    }
							    
							    MainClass.playersClickFight = (ArrayList<String>) playerFightList;
						    	 this.cancel();
						    	return;
					        	}
					    	}
							
					     };
					r.runTaskTimer(plugin, 20, 20);
					}
						
					// Other players count only within 3 blocks of a sight block. The first click
					// adds the clicker to attackPlayerConfirm and shows a grey message. A later
					// click while confirmed stores the target and shows a red message.
					if(entity.getLocation().distance(block.getLocation()) < 3 && !targetSet && entity instanceof Player && !(entity instanceof Item) && !entity.equals(player)){
			    	  
						targetSet = true;
	    	  
						if(!entityClassArray.isEmpty()){
							
							for(int idx=0; idx<entityClassArray.size(); idx++){
				        			
				        			if (entityClassArray.get(idx).endsWith(player.getUniqueId().toString())){
				        				 entityClassArray.remove(idx);
				        			}
				        	    }
				        	}
					 
						if(MainClass.attackPlayerConfirm.contains(player.getUniqueId().toString())){
							
							int x1 = entity.getLocation().getBlockX();
							int z1 = entity.getLocation().getBlockZ();
							
							targetSet = true;
							entityClassArray.add(x1 + "_" + z1 + "/" + pID);
							
							player.sendMessage(ChatColor.RED+"Attack "+entity.getName());
							
					        MainClass.entityClassList = (ArrayList<String>) entityClassArray;
						}
						else{
							
							MainClass.attackPlayerConfirm.add(player.getUniqueId().toString());
						
					        player.sendMessage(ChatColor.GRAY+"Attack "+entity.getName());
						}
				}
			 }
		  }
		}
	}

	/**
	 * Encodes gear as "slot/tier" for the equipment column. Slots 1 to 6 are boots, leggings,
	 * chestplate, helmet, sword and axe. Tiers 1 to 5 are leather or wood, chainmail or stone,
	 * iron, gold and diamond. Anything else returns null.
	 */
	private String getCheckedItemStack(ItemStack itemstack) {
		
		switch(itemstack.getType().toString()){
		
		  case "LEATHER_BOOTS":
			
			  return "1/1";
			
		  case "CHAINMAIL_BOOTS":
			
			  return "1/2";
			
		  case "IRON_BOOTS":
			
			  return "1/3";
			
		  case "GOLD_BOOTS":
			
			  return "1/4";
			
		  case "DIAMOND_BOOTS":
			
			  return "1/5";
	
		  case "LEATHER_LEGGINGS":
			
			  return "2/1";
			
		  case "CHAINMAIL_LEGGINGS":
			
			  return "2/2";
			
		  case "IRON_LEGGINGS":
			
			  return "2/3";
			
		  case "GOLD_LEGGINGS":
			
			  return "2/4";
			
		  case "DIAMOND_LEGGINGS":
			
			  return "2/5";
	
		  case "LEATHER_CHESTPLATE":
			
			  return "3/1";
			
		  case "CHAINMAIL_CHESTPLATE":
			
			  return "3/2";
			
		  case "IRON_CHESTPLATE":
			
			  return "3/3";
			
		  case "GOLD_CHESTPLATE":
			
			  return "3/4";
			
		  case "DIAMOND_CHESTPLATE":
			
			  return "3/5";
	
		  case "LEATHER_HELMET":
			
			  return "4/1";
			
		  case "CHAINMAIL_HELMET":
			
			  return "4/2";
			
		  case "IRON_HELMET":
			
			  return "4/3";
			
		  case "GOLD_HELMET":
			
			  return "4/4";
			
		  case "DIAMOND_HELMET":
			
			  return "4/5";
	
		  case "WOOD_SWORD":
			
			  return "5/1";
			
		  case "STONE_SWORD":
			
			  return "5/2";
			
		  case "IRON_SWORD":
			
			  return "5/3";
			
		  case "GOLD_SWORD":
			
			  return "5/4";
			
		  case "DIAMOND_SWORD":
			
			  return "5/5";
	
		  case "WOOD_AXE":
			
			  return "6/1";
			
		  case "STONE_AXE":
			
			  return "6/2";
			
		  case "IRON_AXE":
			
			  return "6/3";
			
		  case "GOLD_AXE":
			
			  return "6/4";
			
		  case "DIAMOND_AXE":
			
			  return "6/5";
	        }
	
	    return null;
   }
	
	/**
	 * Makes sure the player has a buddy in the database. If a player_data row exists, only a
	 * missing npc_effect row is added, with "Double Exp" and an empty third value. Otherwise a new
	 * id is taken from the clock in milliseconds, and player_data, npc_effect and npc_data rows
	 * are inserted with it. Two players created in the same millisecond receive the same id.
	 */
	private void checkBuddyExistence(String pID) {

		String npcID = null;
		
		try{

            MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
            Connection connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
           
            String sql = "select * from player_data where player = ?";
		    PreparedStatement stmt = connection.prepareStatement(sql);
		    stmt.setString(1, pID);
		    ResultSet select = stmt.executeQuery();
		    stmt.closeOnCompletion();
		    
		   while(select.next()){
          	
           npcID = select.getString("npc_id");
           }
     
		   if(closeAfterLast(select)){
			   
                 connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
            
      	 	     sql = "select * from npc_effect where id = ?";
      		     stmt = connection.prepareStatement(sql);
      		     stmt.setString(1, npcID);
      		     select = stmt.executeQuery();
      		     stmt.closeOnCompletion();
      		     // The rows are only consumed, so isAfterLast below tells whether any npc_effect
      		     // row exists.
      		     while(select.next()){
      		     }
      		     
      		   if(!closeAfterLast(select)){
      			   
      			 sql = "insert into npc_effect values(?,?,?)";

 	             stmt = connection.prepareStatement(sql);
 		         stmt.setString(1, npcID);
 		         stmt.setString(2, "Double Exp");
 		         stmt.setString(3, "");
 		         stmt.executeUpdate();
 		         stmt.close();
      		   }
 		        return;
		   }
		   
		   Calendar cal = Calendar.getInstance();
	       long newID = cal.getTimeInMillis();
	       
		 		sql = "insert into player_data values(?,?)";

		 		stmt = connection.prepareStatement(sql);
		 		stmt.setString(1, pID);
		 		stmt.setString(2, String.valueOf(newID));
		        stmt.executeUpdate();
		        stmt.close();
		        
	     	sql = "insert into npc_effect values(?,?,?)";

	       	stmt = connection.prepareStatement(sql);
	 		stmt.setString(1, String.valueOf(newID));
	 		stmt.setString(2, "Double Exp");
	 		stmt.setString(3, "");
	        stmt.executeUpdate();
	        stmt.close();

		    sql = "insert into npc_data values(?,?,?,?,?,?,?,?,?)";
	
	       	stmt = connection.prepareStatement(sql);
	 		stmt.setString(1, String.valueOf(newID));
	 		stmt.setString(2, "0");
	 		stmt.setString(3, "0");
	        stmt.setString(4, "4");
	        stmt.setString(5, "4");
	        stmt.setString(6, "");
	        stmt.setString(7, "1");
	        stmt.setString(8, "0");
	        stmt.setString(9, "2");
	        stmt.executeUpdate();
	        stmt.close();
	        
	 	}
	    catch (ClassNotFoundException | SQLException ex) {
	          
	           ex.printStackTrace();
	    }
	}
	
    /**
     * Draws a "Buddy" sidebar for p from the matching MainClass.allNpcData entry, read in the
     * field order prepareNpcData writes: 2 level, 3 max health, 4 current health, 6 damage, 7
     * experience, 8 speed, 9 player UUID. The buddy's held sword or axe sets the weapon damage
     * from config. No board is drawn when nothing matches, and the first matching entry ends the
     * search whether a board was drawn or not.
     */
    public void setupScoreboard(Player p){
		
    	boolean buddyOnline = false;
    	
    	for(String npcData : MainClass.allNpcData){
    	
    	 String playerID = npcData.split("#")[9];
    	
    	 if(p.getUniqueId().toString().equals(playerID)){
    	
    	   String buddyName = plugin.getConfig().getString("buddy_name");
    	
    	   int extraAtk = 0;
    	   
    	   for(Entity entity : p.getWorld().getEntities()){
    		   
    		if(entity.getName().equals(ChatColor.stripColor(p.getDisplayName())+"'s "+buddyName)){
    		
    			buddyOnline = true;
    			
    			Zombie zombie = (Zombie) entity;
    			
    			ItemStack item = zombie.getEquipment().getItemInMainHand();
    			
    			switch(item.getType().toString()){
    			
    			case "WOOD_SWORD":
    				
    				extraAtk = plugin.getConfig().getInt("wood_weapon");
    				break;
    				
    			case "STONE_SWORD":
    				
    				extraAtk = plugin.getConfig().getInt("stone_weapon");
    				break;
    				
    			case "IRON_SWORD":
    		
    				extraAtk = plugin.getConfig().getInt("iron_weapon");
    				break;
    				
    			case "GOLD_SWORD":
    	
    				extraAtk = plugin.getConfig().getInt("gold_weapon");
    				break;
    				
    			case "DIAMOND_SWORD":
    		
    				extraAtk = plugin.getConfig().getInt("diamond_weapon");
    				break;
    				
    			case "WOOD_AXE":
    	
    				extraAtk = plugin.getConfig().getInt("wood_weapon");
    				break;
    				
    			case "STONE_AXE":
    		
    				extraAtk = plugin.getConfig().getInt("stone_weapon");
    				break;
    				
    			case "IRON_AXE":
    			
    				extraAtk = plugin.getConfig().getInt("iron_weapon");
    				break;
    				
    			case "GOLD_AXE":
    	
    				 extraAtk = plugin.getConfig().getInt("gold_weapon");
    				break;
    				
    			case "DIAMOND_AXE":
    		
    				extraAtk = plugin.getConfig().getInt("diamond_weapon");
    				break;
    			}
    		 }
    	 }
    	
       // No board is built if the buddy is not spawned, has 0 health, or the player is in
       // cancelScoreboards.
       if(!buddyOnline || npcData.split("#")[4].equals("0") || MainClass.cancelScoreboards.contains(playerID)){
    		
    		break;
    	 }
    	
         String effectType = null;
         long effectDura = 0;
         String npcLevel = null;
    	
        // The last npcEffectList row for the player wins. Field 1 is the effect name and field 3
        // the level; field 2, when present and not empty, is the expiry time in milliseconds. With
        // no row, npcLevel stays null and parseInt below throws.
        for(String effectRow : MainClass.npcEffectList){
    		
       	 if(effectRow.startsWith(p.getUniqueId().toString())){
    			
    			effectType = effectRow.split("#")[1];
    			npcLevel = effectRow.split("#")[3];
    		}
    		
    	 if(effectRow.startsWith(p.getUniqueId().toString()) && effectRow.split("#").length > 2 && effectRow.split("#")[2].length() > 0){
	    		
	            effectDura = Long.parseLong(effectRow.split("#")[2]);
    		 }
       	 }
        	
        	Calendar cal = Calendar.getInstance();
        	
        	long diff = effectDura - cal.getTimeInMillis();
        	
        	int sec = 0;
        	int min = 0;
        	
        	// Remaining time in whole seconds and minutes. Example: an expiry 150000 ms ahead
        	// gives 150 s and 2 min, while an expired or missing one leaves both at 0.
        	if(diff > 0){
        	
        	     sec = (int)diff/1000;
        	     min = sec / 60;
        	}
        	
        	int level = Integer.parseInt(npcLevel);
        	
        	// The extra damage is the base damage scaled by 100 minus twice the level, as a
        	// percentage. Example: level 5 gives 90, and base 20 then gives 18, so an active
        	// "Extra Damage" shows 38.
        	int addPercent = 100 - (level*2);
        	
        	float newDamage = (Float.valueOf(npcData.split("#")[6]) / 100) * addPercent;
 
        	sb = Bukkit.getScoreboardManager().getNewScoreboard();
	    	
            Objective o = sb.registerNewObjective("title", "dummy");
            o.setDisplayName(ChatColor.RED+"Buddy");
            o.setDisplaySlot(DisplaySlot.SIDEBAR);
	    	
           String spd = ChatColor.GRAY+"Speed: ";
		   Score sp = o.getScore(spd);

		   // Effect bonuses show only with at least one full minute left, so an effect with 59
		   // seconds remaining shows no bonus.
		   if(effectType.equals("More Speed") && min > 0){

		       sp.setScore(Integer.parseInt(npcData.split("#")[8])+1);
		   }
		   else{
	    	
		   sp.setScore(Integer.parseInt(npcData.split("#")[8]));
	       }
		   
		   String atkD = ChatColor.GRAY+"Base Damage: ";
			Score at = o.getScore(atkD);

			if(effectType.equals("Extra Damage") && min > 0){

				at.setScore(Integer.parseInt(npcData.split("#")[6]) + (int)newDamage);
			}
			else{
		   
			at.setScore(Integer.parseInt(npcData.split("#")[6]));
		   }
			
			String wpnD = ChatColor.GRAY+"Weapon Damage: ";
			Score wpn = o.getScore(wpnD);
			
			wpn.setScore(extraAtk);
			
		    String levelText = ChatColor.GRAY+"Level: ";
			Score lv = o.getScore(levelText); 
		
		   lv.setScore(Integer.parseInt(npcData.split("#")[2]));
		   
		   String exp = ChatColor.GRAY+"Exp: ";
			Score ex = o.getScore(exp); 
		
		   ex.setScore(Integer.parseInt(npcData.split("#")[7]));
		   
		   boolean waiting = checkIfPlayerHasWait(p);
		   boolean attacking = checkIfPlayerAttacks(p);
		   boolean defending = MainClass.buddyDefend.contains(p.getUniqueId().toString());
		   boolean protecting = MainClass.guardPlayers.contains(p.getUniqueId().toString());    
		   boolean playing = MainClass.friendFightLists.contains(p.getUniqueId().toString());
		   
		   String status = null;
		   
		   // Later checks override earlier ones. The precedence is therefore Playing, Protecting,
		   // Defending, Attacking, then Waiting or Following.
		   if (waiting){
			   status = "Waiting";
		   }
		   if(!waiting){
			   status = "Following";
		   }
		   if(attacking){
			   status = "Attacking";
		   }
		   if(defending){
			   status = "Defending";
		   }
		   if(protecting){
			   status = "Protecting";
		   }
		   if(playing){
			   status = "Playing";
		   }
		   
		   String sbstatus = ChatColor.GRAY+"Status: "+ChatColor.WHITE+status;
		   Score st = o.getScore(sbstatus);
		   
		   st.setScore(-1);
		   
	       String health = null;
	     
	      // The current health is part of the line's text and the max health is its score, so the
	      // sidebar reads like "Health: 12 /" with 20 beside it.
	      if(npcData.split("#")[4].equals("0")){
	    	
	        health = ChatColor.GRAY+"Health: "+ChatColor.RED+npcData.split("#")[4]+" /";  
	     }
	    else{
	    	
	        health = ChatColor.GRAY+"Health: "+ChatColor.WHITE+npcData.split("#")[4]+" /"; 
	    }
	    	
	    	Score hp = o.getScore(health);
		
			hp.setScore(Integer.parseInt(npcData.split("#")[3]));
			
			effectType = ChatColor.GRAY+"Effect: "+ChatColor.WHITE+effectType;
			
			Score et = o.getScore(effectType);
			
			// The effect line's score is the number of minutes left.
			et.setScore(min);
			
			p.setScoreboard(sb);
			
			break;
	     }
       }
    	
       // A player in cancelScoreboards loses any shown board whose objective is titled "Buddy".
       if(MainClass.cancelScoreboards.contains(p.getUniqueId().toString())){
         
    	  for (Objective entry: p.getScoreboard().getObjectives())
	      {
	          if(entry != null && ChatColor.stripColor(entry.getDisplayName()).equals("Buddy")){
	 
	          p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
	          }
    	  	}
       	}
    }
	
	/**
	 * A player counts as attacking when any entityClassList entry ends with their UUID.
	 */
	private boolean checkIfPlayerAttacks(Player p) {
		
        for(String row : MainClass.entityClassList){
			
			if(row.endsWith(p.getUniqueId().toString())){
				
				return true;
				
			}
		}
		return false;
	}
	/**
	 * Waiting means a playersClickFight entry "uuid/1" for this player.
	 */
	private boolean checkIfPlayerHasWait(Player p) {

		for(String row : MainClass.playersClickFight){
			
			if(row.startsWith(p.getUniqueId().toString()) && row.endsWith("1")){
				
				return true;
			}
		 }
		
		return false;
	}
	/**
	 * isAfterLast of a result set read to its end: true when it held a row. The result set is
	 * closed, and with it its statement (closeOnCompletion).
	 */
	static boolean closeAfterLast(ResultSet select) throws SQLException {
		
		boolean afterLast = select.isAfterLast();
		select.close();
		return afterLast;
	}
	/**
	 * Loads the buddy row for player UUID p and publishes it in MainClass.npcDataList. It then
	 * spawns a CustomZombie at loc unless a buddy with the player's name already exists in the
	 * player's world. A buddy at 0 health comes back only if the player has an active Weakness
	 * effect, which sets its health to 1 in the database. Otherwise the player is told the buddy
	 * is dead and nothing spawns.
	 */
	public void prepareNpcData(String p, Location loc){
		
        String npcID = null;
        
		List<String> dataList = new ArrayList<String>();
			
		String buddyName = plugin.getConfig().getString("buddy_name");
		
		try{
			
		   MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
           Connection connection = MainClass.plugin.getConnection("PlayerEvent@prepareNpcData");
           
           String sql = "select * from player_data where player = ?";
		   PreparedStatement stmt = connection.prepareStatement(sql);
		   stmt.setString(1, p);
		   ResultSet select = stmt.executeQuery();
		   stmt.closeOnCompletion();
		   while(select.next()){
          	
           npcID = select.getString("npc_id");
            }
     
       if(closeAfterLast(select)){
           
      	 	 connection = MainClass.plugin.getConnection("PlayerEvent@prepareNpcData");

      		 sql = "select * from npc_data where id = ?";
      		 stmt = connection.prepareStatement(sql);
      		 stmt.setString(1, npcID);
      		 select = stmt.executeQuery();
      		 stmt.closeOnCompletion();
      		 
      		String npcType = null;
            String npcLevel = null;
            String npcMaxHealth = null;
            String npcCurrentHealth = null;
            String npcEquipmentID = null;
            String npcAttackDamage = null;
            String npcExperience = null;
            String npcSpeed = null;
			
      		while(select.next()){
      		 
                 npcType = select.getString("npc_type");
                 npcLevel = select.getString("npc_level");
                 npcMaxHealth = select.getString("npc_max_health");
                 npcCurrentHealth = select.getString("npc_current_health");
                 npcEquipmentID = select.getString("equipment");
                 npcAttackDamage = select.getString("attack_damage");
                 npcExperience = select.getString("experience");
                 npcSpeed = select.getString("npc_speed");
                
                 if(npcCurrentHealth.equals("0")){
					 
					 Player player = Bukkit.getPlayer(UUID.fromString(p));
			
					 if(!player.getActivePotionEffects().isEmpty()){
						 
						 for(PotionEffect effect : player.getActivePotionEffects()){
							
							if(effect.getType().getName().equals("WEAKNESS")){
								
								npcCurrentHealth = "1";
								
								connection = MainClass.plugin.getConnection("PlayerEvent@prepareNpcData");

					      		sql = "update npc_data set npc_current_health = ? where id = ?";
					      		stmt = connection.prepareStatement(sql);
					      		stmt.setString(1, "1");
					      		stmt.setString(2, npcID);
					      		stmt.executeUpdate();
					      		stmt.close();
								
			
							}
						 }
						 if(npcCurrentHealth.equals("0")){
							
							player.sendMessage("Your buddy is dead!");
							select.close();
							return;   
						 }
					 }
					 else{
						 
						 player.sendMessage("Your buddy is dead!");
						 select.close();
						 return;
					 }
                }
                	 // Field order: id, type, level, max health, current health, equipment, attack
                	 // damage, experience, speed and player UUID, joined with "#".
                	 dataList.add(npcID+"#"+npcType+"#"+npcLevel+"#"+npcMaxHealth+"#"+npcCurrentHealth+"#"+npcEquipmentID+"#"+npcAttackDamage+"#"+npcExperience+"#"+npcSpeed+"#"+p);
      		}
                  if(closeAfterLast(select)){
                     
    		    Player player = Bukkit.getPlayer(UUID.fromString(p));
        		   
                // npcDataList is replaced by a list holding only this buddy's row.
                MainClass.npcDataList = (ArrayList<String>) dataList;
               
                boolean alreadySpawned = false;
                
                // The check uses the player's current world, not the world of loc.
                for(Entity spawned : player.getWorld().getEntities()){
				   
                	if(spawned.getName().equals(ChatColor.stripColor(player.getDisplayName())+"'s "+buddyName)){
					   
                		alreadySpawned = true;
                	}
                }
                if(!alreadySpawned){
   	                 // Spawned through the CraftWorld server handle with SpawnReason.CUSTOM.
   	                 CustomZombie superZombie = new CustomZombie(loc, player);
        		    				 
	        	     ((CraftWorld) loc.getWorld()).getHandle().addEntity(superZombie, CreatureSpawnEvent.SpawnReason.CUSTOM);
                }
    		}

       }
      }
        catch (ClassNotFoundException | SQLException ex) {
               ex.printStackTrace();
        }
	}
	
	/**
	 * Heals the thrower's buddy when their splash potion hits it, unless the buddy is waiting.
	 * Each Weakness effect with duration 4800 adds long_duration health, and one with 1800 adds
	 * short_duration, capped at npc_max_health. Example: 10 of 20 plus a long_duration of 15 gives
	 * 25, capped to 20. The value is saved and set as both the entity's health and its max health.
	 * A failed query prints nothing and leaves the buddy unchanged.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void healingBuddy(PotionSplashEvent e){
		
		ProjectileSource source = e.getPotion().getShooter();
		
		String buddyName = plugin.getConfig().getString("buddy_name");
		
		if(source instanceof Player){
			
	       Player player = (Player)source;	
	       
	       for(String clickFight : MainClass.playersClickFight){
	    	   
	    	 // Waiting is stored as "uuid/1" in playersClickFight.
	    	 if(clickFight.startsWith(player.getUniqueId().toString()) && (clickFight.split("/")[1].equals("1"))){  
	    		 
	    		 return;
	    	 }
	    	 
	       }
	       
	       for(Entity entity : e.getAffectedEntities()){
	    	
	    	 if(entity.getName().equals(ChatColor.stripColor(player.getDisplayName())+"'s "+buddyName)){
	    		
	    		  ThrownPotion potion = e.getPotion();
	    		 
	    		  for(PotionEffect effect : potion.getEffects()) {
	    		      
	    			  String npcID = null;
	    		   
	    		  try{
						
						MainClass.plugin.openConnection(true, "CustomEntityEvent@onEntityDeath");
						Connection connection = MainClass.plugin.getConnection("PlayerEvent@healingBuddy");
	               		
	               	    String sql = "select * from player_data where player = ?";
	               		PreparedStatement stmt = connection.prepareStatement(sql);
	               		stmt.setString(1, player.getUniqueId().toString());
	               		ResultSet select = stmt.executeQuery();
	               		stmt.closeOnCompletion();
	               		while(select.next()){
	                   		
	               		    npcID = select.getString("npc_id");
	                      }
	               		
	                   if(closeAfterLast(select)){
	                      
	                    String currentHealth = null;
	                	String maxHealth = null;
	                	
	                    connection = MainClass.plugin.getConnection("PlayerEvent@healingBuddy");
	        	   
	        		    sql = "select * from npc_data where id = ?";
	        		    stmt = connection.prepareStatement(sql);
	        		    stmt.setString(1, npcID);
	        		    select = stmt.executeQuery();
	        		    stmt.closeOnCompletion();
	        		    while(select.next()){
	                    		
	        		    	 currentHealth = select.getString("npc_current_health");
	        		         maxHealth = select.getString("npc_max_health");
	                      }
	                    
					 if(closeAfterLast(select)){
	        		   
	        		   int health = Integer.parseInt(currentHealth);
	        		   int maxH = Integer.parseInt(maxHealth);
	        		   
	        		   if (effect.getDuration() == 4800 && effect.getType().getName().equals("WEAKNESS")){
	           			 
	           			             health += plugin.getConfig().getInt("long_duration"); 
	           			             
	           			                 if(health > maxH){
	           			            	 
	           			                     health = maxH;
	           			                 }
	           			           
	           			    		           connection = MainClass.plugin.getConnection("PlayerEvent@healingBuddy");
	           			    		           
	           			    		           sql = "update npc_data set npc_current_health = ? where id = ?";
	           			    		           stmt = connection.prepareStatement(sql);
	           			    		           stmt.setString(1, String.valueOf(health));
	           			    		           stmt.setString(2, npcID);
	           			    		           stmt.executeUpdate();
	           			    		           stmt.close();
	           			    		           
	           			    		           Zombie zombie = (Zombie) entity;
	           			    		           zombie.setMaxHealth(health);
	           			    		           zombie.setHealth(health);        			 
	           		} 

           		    if (effect.getDuration() == 1800 && effect.getType().getName().equals("WEAKNESS")){
	           			 
	           			             health += plugin.getConfig().getInt("short_duration"); 
	           			             
	           			                 if(health > maxH){
	           			            	 
	           			                     health = maxH;
	           			                 }
	           			           
	           			    		           connection = MainClass.plugin.getConnection("PlayerEvent@healingBuddy");
	           			    		           
	           			    		           sql = "update npc_data set npc_current_health = ? where id = ?";
	           			    		           stmt = connection.prepareStatement(sql);
	           			    		           stmt.setString(1, String.valueOf(health));
	           			    		           stmt.setString(2, npcID);
	           			    		           stmt.executeUpdate();
	           			    		           stmt.close();
	           			    		           
	           			    		           Zombie zombie = (Zombie) entity;
	           			    		           zombie.setMaxHealth(health);
	           			    		           zombie.setHealth(health);        			 
	        		     } 
           		  }
	               		
	           }
	        }
	              catch (ClassNotFoundException | SQLException ex) {
		            
	              }
	          }
	    	 }
	       }
	     }
	}
	
    /**
     * Removes the buddy from the player's current world and drops the player's entries in
     * entityClassList, playerClickLoc and playersClickFight, without touching the database.
     */
    public void resetZombieAndPlayer(Player player){
		
		String buddyName = plugin.getConfig().getString("buddy_name");
		
		for(Entity entity : player.getWorld().getEntities()){
			
		if(entity.getName().equals(ChatColor.stripColor(player.getDisplayName())+"'s "+buddyName)){
			
			entity.remove();
		  }
	    }
		for(int idx=0; idx<MainClass.entityClassList.size(); idx++){
		
		String entList = MainClass.entityClassList.get(idx);

		if (entList.endsWith(player.getUniqueId().toString())){
			
		     MainClass.entityClassList.remove(idx);
		   }
	    }
		for(int idx=0; idx<MainClass.playerClickLoc.size(); idx++){
			
			String[] clickParts = MainClass.playerClickLoc.get(idx).split("_");
			String clickP = clickParts[clickParts.length-1];
			
			if(clickP.equals(player.getUniqueId().toString())){
		
				MainClass.playerClickLoc.remove(idx);
			}
		 }
		for(int idx=0; idx<MainClass.playersClickFight.size(); idx++){
			
			String entList = MainClass.playersClickFight.get(idx);
		
			if(entList.startsWith(player.getUniqueId().toString())){
		
			   MainClass.playersClickFight.remove(idx);
		       }	
		   }	
	}
	
	/**
	 * On teleport, a buddy in the source world is removed and respawned at the destination, but
	 * only when the destination world is in allowed_worlds; otherwise the buddy stays behind. This
	 * runs before the player has moved.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerTeleport(PlayerTeleportEvent e){
		
		String playerName = ChatColor.stripColor(e.getPlayer().getDisplayName());
		
		String buddyName = plugin.getConfig().getString("buddy_name");
		
		for(Entity entity : e.getPlayer().getWorld().getEntities()){
			
		if(entity.getName().equals(playerName+"'s "+buddyName)){
			
			Location teleportTo = e.getTo();
			
			if(plugin.getConfig().getList("allowed_worlds").contains(teleportTo.getWorld().getName())){
					
				resetZombieAndPlayer(e.getPlayer());	
				// prepareNpcData looks for a buddy in the player's still-current world, where the
				// buddy was just removed, so the spawn goes ahead at teleportTo.
				prepareNpcData(e.getPlayer().getUniqueId().toString(), teleportTo);
				}
			}
	    }
     }
}
