/*
 * Movement goal that walks a buddy zombie toward a spot stored per owner in
 * MainClass.playerClickLoc and keeps that spot current. The constructor picks the owner's stored
 * spot, falling back to the given default. a() answers false when the owner is missing or has a
 * click-fight flag of 1, and c() paths to the chosen spot. e() recomputes the destination, which
 * is the owner when too far away, whoever last hurt the owner, or the zombie's current target. It
 * writes that back into playerClickLoc, paths there, and lifts the zombie out of water when it is
 * rising next to land.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;

import net.minecraft.server.v1_12_R1.Entity;
import net.minecraft.server.v1_12_R1.EntityCreature;
import net.minecraft.server.v1_12_R1.Navigation;
import net.minecraft.server.v1_12_R1.PathEntity;
import net.minecraft.server.v1_12_R1.PathfinderGoal;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.SplashPotion;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;

public class PathFinderGoalWalkToLoc extends PathfinderGoal{
	 

	private double speed;
	private EntityCreature entity;
	private Location loc;
	private Navigation navigation;
	
	/**
	 * Scans every playerClickLoc entry and keeps the owner's; if there are several, the last wins,
	 * and if there are none, loc stays null until the default is applied.
	 */
	public PathFinderGoalWalkToLoc(EntityCreature entity, double speed, Location defaultLoc){
		
		this.entity = entity;
		this.navigation = (Navigation) this.entity.getNavigation();
		this.speed = speed;
		
		if(!MainClass.playerClickLoc.isEmpty()){

			for(int i=0; i < MainClass.playerClickLoc.size(); i++){
				
				// Entries split on underscores: parts 0 to 2 are block x, y and z, and part 3 is
				// the world name, so 10_64_-5_world_<uuid> gives (10, 64, -5) in world.
				int locX=Integer.parseInt(MainClass.playerClickLoc.get(i).split("_")[0]);
				int locY=Integer.parseInt(MainClass.playerClickLoc.get(i).split("_")[1]);
				int locZ=Integer.parseInt(MainClass.playerClickLoc.get(i).split("_")[2]);
				String locW=MainClass.playerClickLoc.get(i).split("_")[3];
				String[] clickParts = MainClass.playerClickLoc.get(i).split("_");
				// The UUID is taken from the last part rather than a fixed index; UUID strings
				// contain hyphens, not underscores, so it stays whole.
				String playerID = clickParts[clickParts.length - 1];
				
				World world=Bukkit.getWorld(locW);
				
			    if(this.entity!=null){
			    	
			    	String buddyName = MainClass.plugin.getConfig().getString("buddy_name");
					Entity zombie = this.entity.getBukkitEntity().getHandle();
					// The owner is found by removing "'s <buddy_name>" from the zombie's name.
					String playerName = zombie.getName().replace("'s "+buddyName, "");
					Player player=DataHandling.getOwner(playerName);
					String pID=player.getUniqueId().toString();
					
					if(pID.equals(playerID)){
						loc=new Location(world,locX,locY,locZ);
					}
			    }
			}
		}
		
		if(loc==null) {loc=defaultLoc;}
	}
	
	@Override
	public boolean a(){
		
		String playerName = this.entity.getName();
		String buddyName = MainClass.plugin.getConfig().getString("buddy_name");
		playerName = playerName.replace("'s "+buddyName, "");
		Player player=DataHandling.getOwner(playerName);
		// If no owner is resolved, the answer is false.
		if(player==null) {return false;}
		String pID=player.getUniqueId().toString();
		
		// Only an entry with flag 1 for this owner yields false; other flags or other owners are
		// ignored.
		for(int i=0; i < MainClass.playersClickFight.size(); i++){
			if(MainClass.playersClickFight.get(i).split("/")[1].equals("1")) {
				if(MainClass.playersClickFight.get(i).split("/")[0].equals(pID)) {
						
						return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	public void c(){
		  
		 // loc is fixed by the constructor, so this paths to the stored spot or the default given
		 // there.
		 if(loc != null){
		  
		  PathEntity pathEntity = this.navigation.a(loc.getX(), loc.getY(), loc.getZ());
		  this.navigation.a(pathEntity, this.speed);
		 }
	}

	@Override
	public void e() {
		
		// Each call goes over every stored entry; the water step below runs once per entry, while
		// the destination update happens only for the owner's entry.
		if(!MainClass.playerClickLoc.isEmpty()){
			for(int i=0; i < MainClass.playerClickLoc.size(); i++){
				int locX=Integer.parseInt(MainClass.playerClickLoc.get(i).split("_")[0]);
				int locY=Integer.parseInt(MainClass.playerClickLoc.get(i).split("_")[1]);
				int locZ=Integer.parseInt(MainClass.playerClickLoc.get(i).split("_")[2]);
				String locW=MainClass.playerClickLoc.get(i).split("_")[3];
				String[] clickParts = MainClass.playerClickLoc.get(i).split("_");
				String playerID = clickParts[clickParts.length - 1];
				
				World world=Bukkit.getWorld(locW);
				EntityCreature creature = this.entity;
				
			    if(creature!=null) {
			    
			    	String buddyName = MainClass.plugin.getConfig().getString("buddy_name");
					Entity zombie = creature.getBukkitEntity().getHandle();
					// Here the custom name, not getName as in a(), is used to derive the owner.
					String playerName = zombie.getCustomName().replace("'s "+buddyName, "");
					Player player=DataHandling.getOwner(playerName);
					// An entry is skipped when the owner cannot be resolved.
					if(player==null) {continue;}
					String pID=player.getUniqueId().toString();
				
					Location zombieLoc = new Location(zombie.getWorld().getWorld(), zombie.locX, zombie.locY, zombie.locZ);
					
					// nearLand is true when at least one neighbouring column is topped by
					// something other than still water.
					boolean nearLand=checkWaterBlocksAround(zombieLoc);
					
					if(this.entity.isInWater() && nearLand) {
						
						String direction=zombie.getDirection().toString();
						
						double dY = creature.getBukkitEntity().getVelocity().getY();
						
						String doubleStr=String.valueOf(dY);
						
						// Only a rising zombie is moved. The sign and zero test runs on the string
						// form, so both -0.0 and 0.0 count as not rising. With dY 0.08 facing
						// north, the zombie is set one block up and 0.8 toward negative z.
						if(doubleStr.startsWith("-") || doubleStr.equals("0.0")){
							
						} else {
											
						// Direction values other than the four listed leave the zombie where it
						// is.
						switch (direction) {
						
						  case "north":
						
							  this.entity.setLocation(zombieLoc.getX(),(zombieLoc.getY()+1.0D), (zombieLoc.getZ()-0.8D), zombieLoc.getPitch(), zombieLoc.getYaw());
						      break;
						      
						  case "south":
						
							  this.entity.setLocation(zombieLoc.getX(), (zombieLoc.getY()+1.0D),(zombieLoc.getZ()+0.8D), zombieLoc.getPitch(), zombieLoc.getYaw());
						      break;
						      
						  case "east":
							
							  this.entity.setLocation(zombieLoc.getX()+0.8D, (zombieLoc.getY()+1.0D), zombieLoc.getZ(), zombieLoc.getPitch(), zombieLoc.getYaw());
						      break;
						      
						  case "west":
							
							  this.entity.setLocation(zombieLoc.getX()-0.8D, (zombieLoc.getY()+1.0D), zombieLoc.getZ(), zombieLoc.getPitch(), zombieLoc.getYaw());
						      break;
						      
						  default:
						      break;
						}
					  }
					  
					}
				
					// The destination is updated only for the owner's entry, and only when owner
					// and zombie share a world.
					if(pID.equals(playerID) && player.getWorld().equals(zombieLoc.getWorld())){
							
							//CHECK LOCATION
							Location playerLoc = player.getLocation();
							int plX = playerLoc.getBlockX();
							int plZ = playerLoc.getBlockZ();
							// Beyond follow_distance the destination moves to the owner's block
							// column, while y keeps its stored value throughout; with
							// follow_distance 8 and a gap of 12.5, x and z become the owner's.
							double diff=playerLoc.distance(zombieLoc);
							
							int distance= MainClass.plugin.getConfig().getInt("follow_distance");
							if(diff>distance) {
								
								locX=plX;
								locZ=plZ;
							}
							
							//CHECK TARGET
							if(player.getLastDamageCause()!=null && player.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
								
								EntityDamageByEntityEvent damagecause = (EntityDamageByEntityEvent) player.getLastDamageCause();
								
								org.bukkit.entity.Entity bukentity = damagecause.getEntity();
								org.bukkit.entity.Entity damager = damagecause.getDamager();
								org.bukkit.entity.LivingEntity living = null;
								
								ProjectileSource source=null;
								
								// Projectiles are traced back to their shooter, and only a living
								// shooter counts, so an arrow from a dispenser yields no attacker.
								if(damager instanceof Arrow) {
									Arrow arrow=(Arrow) damager;
									source = arrow.getShooter();
									 if (source instanceof LivingEntity) {
										 living = (LivingEntity) source;
									 }
								}
								if(damager instanceof SplashPotion) {
									SplashPotion potion = (SplashPotion)damager;
									source = potion.getShooter();
									if (source instanceof LivingEntity) {
										living = (LivingEntity) source;
									}
								}
								if(damager instanceof Fireball) {
									Fireball fireball =(Fireball)damager;
									source = fireball.getShooter();
									if (source instanceof LivingEntity) {
										 living =(LivingEntity) source;
									}
								}
								if(damager instanceof WitherSkull) {
									WitherSkull skull =(WitherSkull)damager;
									source = skull.getShooter();
									if (source instanceof LivingEntity) {
										 living =(LivingEntity) source;
									}
								}
								// A living entity that hit the player directly is itself the
								// attacker.
								if(damager instanceof org.bukkit.entity.LivingEntity && bukentity instanceof Player){
									living = (LivingEntity) damagecause.getDamager();
								}
								
								Player owner=(Player) bukentity;
								
								if(living != null && !living.isDead()) {
					        		Zombie custZombie = (Zombie)this.entity.getBukkitEntity();
									String stringPlayer=owner.getDisplayName();
									
									// The chase applies only when this zombie's name equals the
									// hurt player's colour-stripped display name plus the buddy
									// suffix.
									if((ChatColor.stripColor(stringPlayer)+"'s "+buddyName).equals(custZombie.getName())){
										 int dX=living.getLocation().getBlockX();
										 int dZ=living.getLocation().getBlockZ();
										 locX=dX;
										 locZ=dZ;
										 custZombie.setTarget(living);
								    }
								}
								
								// Ten ticks later, a one-off check clears the owner's last damage
								// cause if the zombie's target has died, so the chase branch stops
								// being taken.
								BukkitRunnable r;
							    r = new BukkitRunnable(){
								      public void run() {
								    	  
								    	  Zombie custZombie = (Zombie)creature.getBukkitEntity();
								    	  
								    	  if(custZombie.getTarget() != null) {
								    		  	
								    		  if(custZombie.getTarget().isDead()) {
										    		cancel();
										    		player.setLastDamageCause(null);
								    		  } 
								    	  }
								      }
							    };
							    r.runTaskLater(MainClass.plugin,10);
								
							} else {
								
				        		// Without entity damage, the buddy heads for its current target's
				        		// column, or back to the owner when it has no target and is more
				        		// than 10 blocks away; otherwise the stored x and z stay. This can
				        		// replace the follow_distance choice made above.
				        		Zombie custZombie = (Zombie)this.entity.getBukkitEntity();
				        		
			        			diff=playerLoc.distance(custZombie.getLocation());
			        			
			        			if(custZombie.getTarget() != null) {
			        				
			        				LivingEntity target = custZombie.getTarget();
			        				int dX=target.getLocation().getBlockX();
			        				int dZ=target.getLocation().getBlockZ();
			        				locX=dX;
			        				locZ=dZ;
				        			
			        			} else if(custZombie.getTarget() == null && diff>10) {
			        				
			        				locX=plX;
			        				locZ=plZ;
			        			} 	
							}
							
							//RECORD WHERE THE ZOMBIE MOVES
							MainClass.playerClickLoc.set(i, locX+"_"+locY+"_"+locZ+"_"+locW+"_"+playerID);
							// The rewritten entry has exactly five parts, x_y_z_world_uuid, and
							// the new loc is also what c() paths to next time.
							loc=new Location(world,locX,locY,locZ);
		
							PathEntity pathEntity = navigation.a(loc.getX(), loc.getY(), loc.getZ());
							navigation.a(pathEntity, speed);
				  	}
			   }
			}
		}
	}

    /**
     * Builds the eight columns around the zombie's block by stepping x and z in a ring: (x+1,z),
     * (x+1,z+1), (x,z+1), (x-1,z+1), (x-1,z), (x-1,z-1), (x,z-1), (x+1,z-1).
     */
    @SuppressWarnings("deprecation")
	private boolean checkWaterBlocksAround(Location zombieLoc) {
		
		Block block=null;
		boolean nearLand=false;
		int x =zombieLoc.getBlockX();
		int y =zombieLoc.getBlockY();
		int z =zombieLoc.getBlockZ();

		ArrayList<Location> locList =new ArrayList<Location>();
		locList.add(new Location(zombieLoc.getWorld(),++x,y,z));
		locList.add(new Location(zombieLoc.getWorld(),x,y,++z));
		locList.add(new Location(zombieLoc.getWorld(),--x,y,z));
		locList.add(new Location(zombieLoc.getWorld(),--x,y,z));
		locList.add(new Location(zombieLoc.getWorld(),x,y,--z));
		locList.add(new Location(zombieLoc.getWorld(),x,y,--z));
		locList.add(new Location(zombieLoc.getWorld(),++x,y,z));
		locList.add(new Location(zombieLoc.getWorld(),++x,y,z));
		for (Location loc:locList) {
			// For each column, the block one below what getHighestBlockAt returns is tested. Any
			// type other than STATIONARY_WATER, flowing water included, counts as land, and one
			// such column is enough.
			block = loc.getWorld().getHighestBlockAt(loc);
			loc = new Location(block.getWorld(), block.getX(), block.getY()-1, block.getZ());
			block = loc.getBlock();
			
			if(!block.getType().equals(Material.STATIONARY_WATER)) {
				nearLand=true;
			}
		}
		
		return nearLand;
	}
}
