/*
 * Target-selection goal for a buddy zombie. It finds the owner from the zombie's name, then clears
 * or sets the zombie's target using the owner-UUID lists in MainClass. A cancelAttacks entry or a
 * click-fight flag of 1 clears the target. Otherwise the owner's marked block columns are scanned
 * for living entities, and friendFightLists decides whether the owner may be hit. a() reports true
 * on the clearing paths and false when a target is picked or no owner is found; a later step can
 * overwrite an earlier one.
 */
package me.velnerio.ZombieBuddy;

import java.util.Iterator;
import java.util.List;

import net.minecraft.server.v1_12_R1.EntityCreature;
import net.minecraft.server.v1_12_R1.PathEntity;
import net.minecraft.server.v1_12_R1.PathfinderGoal;
import net.minecraft.server.v1_12_R1.World;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;

public class PathFinderGoalAttackOrNot extends PathfinderGoal{

    World world;
    EntityCreature creature;
    int tickCounter;
    double speed;
    boolean attackFlag;
    PathEntity path;
    /**
     * Last entity this goal chose, set alongside the zombie's Bukkit target.
     */
    LivingEntity target;

    public PathFinderGoalAttackOrNot(EntityCreature entitycreature, double speedIn, boolean flag) {
    	
        creature = entitycreature;
        world = entitycreature.world;
        speed = speedIn;
        attackFlag = flag;
        a(3);
    }
    
    @Override
	public boolean a() {
    	
    	boolean returnvalue=false;
    	EntityCreature nms = creature;
        Zombie zombie = (Zombie)nms.getBukkitEntity();
        String buddyName = MainClass.plugin.getConfig().getString("buddy_name");
        // Strips the "'s <buddy_name>" suffix: with buddy_name Buddy, Player1's Buddy yields
        // Player1, which getOwner then resolves.
        String playerName = zombie.getName().replace("'s "+buddyName, "");
        Player player=DataHandling.getOwner(playerName);
        // Without a resolved owner no list applies, so the goal reports false.
        if(player==null) {return false;}
        Entity currentTarget=zombie.getTarget();
        String pID=player.getUniqueId().toString();
        
		if(MainClass.cancelAttacks.contains(player.getUniqueId().toString())){
			
		zombie.setLastDamageCause(null);
		zombie.setTarget(null);
		returnvalue=true;
		
		}
		// Entries are uuid/flag and only those carrying the owner's UUID act, but a dead current
		// target is dropped on every pass.
		for (int i=0; i < MainClass.playersClickFight.size(); i++) {

			if(currentTarget!=null && currentTarget.isDead()==true){
					
			    	zombie.setTarget(null);
			}
			
			if (pID.equals(MainClass.playersClickFight.get(i).split("/")[0])) {
						
				// Flag 1 means no fighting: the target is cleared and true recorded, unless a
				// later entry changes it.
				if(MainClass.playersClickFight.get(i).split("/")[1].equals("1")) {
						
					returnvalue=true;
					zombie.setTarget(null);
					
				} else {
					
					boolean goOn=false;
					nms = creature;
			        playerName = zombie.getName().replace("'s "+buddyName, "");
			        player=DataHandling.getOwner(playerName);
			        Iterator<String> iter = MainClass.entityClassList.iterator();
					while(iter.hasNext()){
						String classItem=iter.next();
						// Only the owner's x_z/uuid marks are used.
						String classID=classItem.split("/")[1];
						
						if(classID.equals(player.getUniqueId().toString()) ) {
							//CHECK OTHER LOCATION SHIFTING
							
			  			List<Entity> entityList = player.getWorld().getEntities();
						for (Entity entity : entityList) {
					      
					      if(entity instanceof LivingEntity ) {
					    	  
					    	  int x0 = entity.getLocation().getBlockX();
			  		          int z0 = entity.getLocation().getBlockZ();
			  		          //Y-LEVEL CHECK
			  		          goOn=false;
			  		          // Height gate: the entity's block y must be within 3 of the
			  		          // zombie's, so 69 against 66 passes (3) but 70 against 66 fails (4).
			  		          int y0 = entity.getLocation().getBlockY();
			  		          int y1 = zombie.getLocation().getBlockY();
			  		          int yResult=0;
			  		          if(y0>y1) { yResult=y0-y1;
			  		          	if(yResult<4) {goOn=true;}
			  		          }else if(y1>y0) { yResult=y1-y0;
			  		          	if(yResult<4) {goOn=true;}
			  		          }else if(y0==y1) { goOn=true; }
			  		          
					        	  // Each matching living entity replaces the previous target, so
					        	  // the last one in the world's entity list wins.
					        	  if((x0+"_"+z0).equals(classItem.split("/")[0]) && goOn==true ) {
					        	  //ATTACK ALL MOBS
					        	  	if(MainClass.friendFightLists.contains(pID)) {
					              		if(entity instanceof LivingEntity && !(entity.equals(zombie))) {
					              			returnvalue=false;
					              			LivingEntity living = (LivingEntity) entity;
					              			target=living;
					              			zombie.setTarget(living);
					              		}
					        	  	} else {
					        		  	if(entity instanceof LivingEntity && !(entity.equals(zombie)) && !(entity.equals(player)) ) {
					        			  	returnvalue=false;
					        			  	LivingEntity living = (LivingEntity) entity;
					        			  	target=living;
					        			  
					        			  	// Outside friend-fight mode, cancelAttacks still wins:
					        			  	// the entity is remembered in target, but the zombie's
					        			  	// target is cleared.
					        			  	if(!(MainClass.cancelAttacks.contains(pID))) {
					        				  	zombie.setTarget(living);
					        			  	} else {
					        				  	zombie.setTarget(null);
					        				  	returnvalue=true;
					        			  	}
					        		  	}
					        	  	}
					        	  }
					      }
					    }
					  }
					}
					
					//TARGET IS PLAYER OFF?
			    	if(MainClass.friendFightLists.contains(pID)) {
			    		// After the scan, a target pointing at the zombie itself, or at the owner
			    		// when friend-fight is off, is cleared.
			    		if(zombie.getTarget() != null && zombie.getTarget().equals(zombie)) {
			    			zombie.setTarget(null);
			    		}
			      	} else {
			      		if(zombie.getTarget() != null && ( zombie.getTarget().equals(zombie) || zombie.getTarget().equals(player) ) ) {
			    			zombie.setTarget(null);
			    		}
			      	}
				}
			}
		}
		return returnvalue;
	}

    //SET TARGET TO NULL AGAIN
    @Override
    public void e(){
        Zombie zombie = (Zombie)creature.getBukkitEntity();
        zombie.setTarget(null);
    }
}
