/*
 * Builds a zombie that follows a player as a companion, configured from that player's
 * '#'-separated record in MainClass.allNpcData. The constructor places and names the entity, then,
 * for each record whose player-id field matches, equips unbreakable enchanted armour and a weapon
 * and sets its baby flag, speed, health, damage, follow range and fire immunity. After that it
 * stops equipment from dropping and registers pathfinder goals, some of which depend on the
 * player's entries in shared MainClass lists. The overridden r() adds the two attack goals, and
 * the ranged-attack callback from IRangedEntity is left empty.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.minecraft.server.v1_12_R1.EntityHuman;
import net.minecraft.server.v1_12_R1.EntityLiving;
import net.minecraft.server.v1_12_R1.EntityZombie;
import net.minecraft.server.v1_12_R1.GenericAttributes;
import net.minecraft.server.v1_12_R1.IRangedEntity;
import net.minecraft.server.v1_12_R1.Item;
import net.minecraft.server.v1_12_R1.ItemStack;
import net.minecraft.server.v1_12_R1.Items;
import net.minecraft.server.v1_12_R1.MinecraftKey;
import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.PathfinderGoalFloat;
import net.minecraft.server.v1_12_R1.PathfinderGoalHurtByTarget;
import net.minecraft.server.v1_12_R1.PathfinderGoalLookAtPlayer;
import net.minecraft.server.v1_12_R1.PathfinderGoalMeleeAttack;
import net.minecraft.server.v1_12_R1.PathfinderGoalRandomLookaround;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Player;

/**
 * Zombie entity whose equipment, stats and AI goals are all set in the constructor from the owning
 * player's stored record.
 */
public class CustomZombie extends EntityZombie implements IRangedEntity{
	
   
    /**
     * Spawns at loc for the given owner. If no record in MainClass.allNpcData matches the player's
     * UUID, the entity keeps vanilla attributes and equipment, but it still gets the custom name,
     * the drop settings and the goals set after the loop. A numeric field that fails to parse
     * throws NumberFormatException out of the constructor.
     */
    public CustomZombie(Location loc, Player player)
    {
    	
        // The server-side world handle comes from the Bukkit world through the CraftWorld cast, so
        // loc must belong to a CraftBukkit world.
        super(((CraftWorld)loc.getWorld()).getHandle());
        
        this.setPosition(loc.getX(), loc.getY(), loc.getZ());
        // The suffix comes from the plugin config on each spawn; colour codes are stripped from
        // the owner's display name so the tag reads, for example, "Steve's Buddy" when buddy_name
        // is "Buddy".
        String buddyName = MainClass.plugin.getConfig().getString("buddy_name");
        String playerID = player.getUniqueId().toString();
        this.setCustomName(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName);
        // The loop does not stop at the first match, so if several records share the player id,
        // each is applied in turn and the later one overwrites slots and attributes.
        for(String dataList : MainClass.allNpcData){
        	
      	        // Records are '#'-separated and the BuddyValues constants give each field's index,
      	        // so a record with too few fields throws ArrayIndexOutOfBoundsException here or
      	        // below.
      	        if(dataList.split("#")[BuddyValues.PLAYER_ID].equals(playerID)) {
      	        if(dataList.split("#")[BuddyValues.BOOTS_SLOT] == null) return;
      	        // Each slot field is '/'-separated, and its second part is a tier digit: 1
      	        // leather, 2 chainmail, 3 iron, 4 golden, 5 diamond.
      	        String bootType = dataList.split("#")[BuddyValues.BOOTS_SLOT];
      	        String leggingType = dataList.split("#")[BuddyValues.LEGGINGS_SLOT];
      	        String chestType = dataList.split("#")[BuddyValues.CHESTPLATE_SLOT];
      	        String helmType = dataList.split("#")[BuddyValues.HELMET_SLOT];
      	        String weaponType = dataList.split("#")[BuddyValues.WEAPON_SLOT];
      	        String secWeaponType = dataList.split("#")[BuddyValues.SEC_WEAPON_SLOT];
      	        
      	        // Enchantment fields are comma-separated lists, converted by
      	        // DataNames.getEnchantNames before parsing.
      	        String bootEnchant = dataList.split("#")[BuddyValues.BOOTS_SLOT_ENCHANT];
      	        String leggingsEnchant = dataList.split("#")[BuddyValues.LEGGINGS_SLOT_ENCHANT];
      	        String chestplateEnchant = dataList.split("#")[BuddyValues.CHESTPLATE_SLOT_ENCHANT];
      	        String helmetEnchant = dataList.split("#")[BuddyValues.HELMET_SLOT_ENCHANT];
      	        String weaponEnchant = dataList.split("#")[BuddyValues.WEAPON_SLOT_ENCHANT];
      	        String secWeaponEnchant = dataList.split("#")[BuddyValues.SEC_WEAPON_SLOT_ENCHANT];
      
               // enchantsArray, enchants and piece are reused by every slot block below, and each
               // block reassigns them before reading.
               List<String> enchantsArray = new ArrayList<String>();
               String[] enchants = null;
               
             
               String piece = null;
      	
      	      // A slot field with no '/' part leaves that slot with whatever the zombie already
      	      // wears.
      	      if(bootType.split("/").length > 1 ) {
      	  	      piece = bootType.split("/")[1];
      	  	      Item boot = null;

      	  	    switch (piece) {
                  case "1":
                	  boot = Items.LEATHER_BOOTS;
                      break;
                  case "2":
                	  boot = Items.CHAINMAIL_BOOTS;
                      break;
                  case "3":
                	  boot = Items.IRON_BOOTS;
                      break;
                  case "4":
                	  boot = Items.GOLDEN_BOOTS;
                      break;
                  case "5":
                	  boot = Items.DIAMOND_BOOTS;
                      break;
      	  	      }
      	  	    	// Every equipped piece gets a fresh NBT tag with Unbreakable set to true, so
      	  	    	// it takes no durability loss while the buddy fights.
      	  	    	ItemStack bootStack = new ItemStack(boot);
        	        NBTTagCompound tag = new NBTTagCompound();
                  tag.setBoolean("Unbreakable", true);
                  
                  bootStack.setTag(tag);
          	     enchants = bootEnchant.split(",");
          	     enchantsArray =  DataNames.getEnchantNames(enchants);
                  // Each entry is read as name_level once brackets and spaces are removed; for
                  // example "[SHARPNESS_2]" becomes "SHARPNESS_2", giving level "2" and name
                  // "SHARPNESS".
                  for(String enchant : enchantsArray) {
             		  enchant = enchant.replace("[", "").replace(" ", "").replace("]", "");
             		  int ind = enchant.split("_").length;
             		  // The level is the text after the last underscore, so names that contain
             		  // underscores stay whole in the name part.
             		  String level = enchant.split("_")[ind-1];
             		  String name = enchant.replace("_" + level, "");
             		  int lvl = Integer.parseInt(level);

             		  if(name != null) {
             			  // An enchantment stored at level 0 is skipped and not applied.
             			  if(lvl != 0) {
             				  // The stored name is mapped to a registry key, the Enchantment is
             				  // looked up by that key, and it is turned into a numeric id and back
             				  // through Enchantment.c to get the instance addEnchantment accepts.
             				  MinecraftKey key = new MinecraftKey(DataNames.getMinecraftKeyEnchantName(name));
             				  int id = net.minecraft.server.v1_12_R1.Enchantment.getId(net.minecraft.server.v1_12_R1.Enchantment.enchantments.get(key));
             				  bootStack.addEnchantment(net.minecraft.server.v1_12_R1.Enchantment.c(id), lvl);
             			  }
             		  }

             	   } 
                  // The stack is put on the slot only after all enchantments are added.
                  this.setSlot(net.minecraft.server.v1_12_R1.EnumItemSlot.FEET, bootStack);
      	      }
      	      // Leggings use the same tier digits, NBT tag and enchantment parsing as boots, with
      	      // their own enchantment field.
      	      if(leggingType.split("/").length > 1 ) {
      	    	  piece = leggingType.split("/")[1];
      	    	  Item leggings = null;

      	    	  switch (piece) {
                  case "1":
                	  leggings = Items.LEATHER_LEGGINGS;
                      break;
                  case "2":
                	  leggings = Items.CHAINMAIL_LEGGINGS;
                      break;
                  case "3":
                	  leggings = Items.IRON_LEGGINGS;
                      break;
                  case "4":
                	  leggings = Items.GOLDEN_LEGGINGS;
                      break;
                  case "5":
                	  leggings = Items.DIAMOND_LEGGINGS;
                      break;
      	    	  }
                  
                  ItemStack legStack = new ItemStack(leggings);
                  NBTTagCompound tag = new NBTTagCompound();
                  tag.setBoolean("Unbreakable", true);
                  
                  legStack.setTag(tag);
                  enchants = leggingsEnchant.split(",");
                  enchantsArray = DataNames.getEnchantNames(enchants);
                  for(String enchant : enchantsArray) {
             		  enchant = enchant.replace("[", "").replace(" ", "").replace("]", "");
             		  int ind = enchant.split("_").length;
             		  String level = enchant.split("_")[ind-1];
             		  String name = enchant.replace("_" + level, "");
             		  int lvl = Integer.parseInt(level);
  
             		  if(name != null) {
             			  if(lvl != 0) {
             				  MinecraftKey key = new MinecraftKey(DataNames.getMinecraftKeyEnchantName(name));
             				  int id = net.minecraft.server.v1_12_R1.Enchantment.getId(net.minecraft.server.v1_12_R1.Enchantment.enchantments.get(key));
             				  legStack.addEnchantment(net.minecraft.server.v1_12_R1.Enchantment.c(id), lvl);
             			  }
             		  }

             	    } 
                  // LEGS is the equipment slot for leggings.
                  this.setSlot(net.minecraft.server.v1_12_R1.EnumItemSlot.LEGS, legStack);
      	      }
      	      // Chestplate block: same tier mapping and enchantment parsing, written to the CHEST
      	      // slot.
      	      if(chestType.split("/").length > 1 ) {
      	    	  piece = chestType.split("/")[1];
      	    	  Item  chest = null;

      	    	  switch  (piece) {
                  case "1":
                	  chest = Items.LEATHER_CHESTPLATE;
                      break;
                  case "2":
                	  chest = Items.CHAINMAIL_CHESTPLATE;
                      break;
                  case "3":
                	  chest = Items.IRON_CHESTPLATE;
                      break;
                  case "4":
                	  chest = Items.GOLDEN_CHESTPLATE;
                      break;
                  case "5":
                	  chest = Items.DIAMOND_CHESTPLATE;
                      break;
      	    	  }
                  
                  ItemStack chestStack = new ItemStack(chest);
                  NBTTagCompound tag = new NBTTagCompound();
                  tag.setBoolean("Unbreakable", true);
                  
                  chestStack.setTag(tag);
                  enchants = chestplateEnchant.split(",");
                  enchantsArray = DataNames.getEnchantNames(enchants);
                  for(String enchant : enchantsArray) {
             		  enchant = enchant.replace("[", "").replace(" ", "").replace("]", "");
             		  int ind = enchant.split("_").length;
             		  String level = enchant.split("_")[ind-1];
             		  String name = enchant.replace("_" + level, "");
             		  int lvl = Integer.parseInt(level);
            		  
             		  if(name != null) {
             			  if(lvl != 0) {
             				  MinecraftKey key = new MinecraftKey(DataNames.getMinecraftKeyEnchantName(name));
             				  int id = net.minecraft.server.v1_12_R1.Enchantment.getId(net.minecraft.server.v1_12_R1.Enchantment.enchantments.get(key));
             				  chestStack.addEnchantment(net.minecraft.server.v1_12_R1.Enchantment.c(id), lvl);
             			  }
            		  }
            	    } 
                  this.setSlot(net.minecraft.server.v1_12_R1.EnumItemSlot.CHEST, chestStack);
      	      }
      	      // Helmet block: same tier mapping and enchantment parsing, written to the HEAD slot.
      	      if(helmType.split("/").length > 1 ) {
      	    	  piece = helmType.split("/")[1];
      	    	  Item   helm = null;
            		

      	    	  switch   (piece) {
                case "1":
              	  helm = Items.LEATHER_HELMET;
                    break;
                case "2":
              	  helm = Items.CHAINMAIL_HELMET;
                    break;
                case "3":
              	  helm = Items.IRON_HELMET;
                    break;
                case "4":
              	  helm = Items.GOLDEN_HELMET;
                    break;
                case "5":
              	  helm = Items.DIAMOND_HELMET;
                    break;
      	    	  }

      	    	  ItemStack helmStack = new ItemStack(helm);
                  NBTTagCompound tag = new NBTTagCompound();
                  tag.setBoolean("Unbreakable", true);
                  
                  helmStack.setTag(tag);
                  enchants = helmetEnchant.split(",");
                  enchantsArray = DataNames.getEnchantNames(enchants);
                  for(String enchant : enchantsArray) {
             		  enchant = enchant.replace("[", "").replace(" ", "").replace("]", "");
             		  int ind = enchant.split("_").length;
             		  String level = enchant.split("_")[ind-1];
             		  String name = enchant.replace("_" + level, "");
             		  int lvl = Integer.parseInt(level);
             		  
             		  if(name != null) {
             			  if(lvl != 0) {
             				  MinecraftKey key = new MinecraftKey(DataNames.getMinecraftKeyEnchantName(name));
             				  int id = net.minecraft.server.v1_12_R1.Enchantment.getId(net.minecraft.server.v1_12_R1.Enchantment.enchantments.get(key));
             				  helmStack.addEnchantment(net.minecraft.server.v1_12_R1.Enchantment.c(id), lvl);
             			  }
             		  }
            	    } 
                  
                  this.setSlot(net.minecraft.server.v1_12_R1.EnumItemSlot.HEAD, helmStack);
      	      }
      	      // The weapon field uses tiers 1 to 5 for wooden, stone, iron, golden and diamond
      	      // swords; tier 0 means the buddy carries an axe.
      	      if(weaponType.split("/").length > 1 ) {
      	    	  piece = weaponType.split("/")[1];
      	    	  // axe records the tier-0 case, so that both the item type and the enchantment
      	    	  // source come from the secondary weapon field.
      	    	  boolean axe = false;
      	    	  Item sword = null;

      	    	  switch   (piece) {
                case "0":
              	  axe = true;
                    break;
                case "1":
              	  sword = Items.WOODEN_SWORD;
                    break;
                case "2":
              	  sword = Items.STONE_SWORD;
                    break;
                case "3":
              	  sword = Items.IRON_SWORD;
                    break;
                case "4":
              	  sword = Items.GOLDEN_SWORD;
                    break;
                case "5":
              	  sword = Items.DIAMOND_SWORD;
                    break;
      	    	  }
            	  
            	  // With tier 0, the axe tier is read from the secondary weapon field using the
            	  // same 1 to 5 mapping; for example weapon "x/0" with secondary "x/3" gives an
            	  // iron axe.
            	  if(axe && secWeaponType.split("/").length > 1){
            		  piece = secWeaponType.split("/")[1];
            		  switch   (piece) {
                        case "1":
                      	  sword = Items.WOODEN_AXE;
                            break;
                        case "2":
                      	  sword = Items.STONE_AXE;
                            break;
                        case "3":
                      	  sword = Items.IRON_AXE;
                            break;
                        case "4":
                      	  sword = Items.GOLDEN_AXE;
                            break;
                        case "5":
                      	  sword = Items.DIAMOND_AXE;
                            break;
              	    	  }
            	  }

            	  ItemStack swordStack = new ItemStack(sword);
                  NBTTagCompound tag = new NBTTagCompound();
                  tag.setBoolean("Unbreakable", true);
                  
                  swordStack.setTag(tag);
                  // The enchantments must match the item actually built, so an axe takes the
                  // secondary weapon's enchantment list and a sword takes the primary one.
                  if(axe) {
                  	enchants = secWeaponEnchant.split(",");  
                    enchantsArray = DataNames.getEnchantNames(enchants);
                  } else {

                  	enchants = weaponEnchant.split(",");
                    enchantsArray = DataNames.getEnchantNames(enchants);
                  }

                  for(String enchant : enchantsArray) {
             		  enchant = enchant.replace("[", "").replace(" ", "").replace("]", "");
             		  int ind = enchant.split("_").length;
             		  String level = enchant.split("_")[ind-1];
             		  String name = enchant.replace("_" + level, "");
             		  int lvl = Integer.parseInt(level);

             		  if(name != null) {
             			  if(lvl != 0) {
             				  MinecraftKey key = new MinecraftKey(DataNames.getMinecraftKeyEnchantName(name));
             				  int id = net.minecraft.server.v1_12_R1.Enchantment.getId(net.minecraft.server.v1_12_R1.Enchantment.enchantments.get(key));
             				  swordStack.addEnchantment(net.minecraft.server.v1_12_R1.Enchantment.c(id), lvl);
             			  }
             		  }
            	    } 
                  // Sword or axe, the result goes into the main hand.
                  this.setSlot(net.minecraft.server.v1_12_R1.EnumItemSlot.MAINHAND, swordStack);
      	      }

      	      // A TYPE field of "0" makes the buddy a baby zombie; any other value leaves it
      	      // adult.
      	      boolean baby = false;
      	      if(dataList.split("#")[BuddyValues.TYPE].equals("0")){
      	    	  baby = true;
      	      }
              String maxHealth = dataList.split("#")[BuddyValues.MAX_HEALTH];
              String curHealth = dataList.split("#")[BuddyValues.CURRENT_HEALTH];
              String speed =  dataList.split("#")[BuddyValues.SPEED];
              String damage =  dataList.split("#")[BuddyValues.DAMAGE]; 
              
              // EFFECT_DURATION holds the time the effect ends, in epoch milliseconds, compared
              // with the current clock below.
              long effectDura = Long.parseLong(dataList.split("#")[BuddyValues.EFFECT_DURATION]);
              String effectType = dataList.split("#")[BuddyValues.EFFECT];
               
    	      Calendar cal = Calendar.getInstance();
              long diff = effectDura - cal.getTimeInMillis();
              int sec = 0;
              int min =0;
              // Only a future end time counts; for example 150000 ms left gives sec 150 and min 2,
              // while anything under 60000 ms gives min 0.
              if(diff > 0) {
            	  // The cast applies to diff before the division, so diff must fit in an int for
            	  // sec to be right.
            	  sec = (int) diff/(1000);
                  min = sec/60;
              }
              
              // Each branch writes movement speed by putting "0." in front of the stored digits;
              // for example speed "23" becomes 0.23.
              if(effectType != null) {
                  // The "More Speed" effect raises the stored speed by one before conversion, so
                  // "23" becomes 0.24, but only while at least a full minute of the effect is
                  // left.
                  if(effectType.equals("More Speed")) {
                 	 if(min > 0) {
                 		int over = 0;
                 		over = Integer.parseInt(speed) + 1;
                 		speed = String.valueOf(over);
                 		String strFloat = "0." + speed;
             	        this.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(Float.valueOf(strFloat));
                 	 } else {
                 		 String strFloat = "0." + speed;
             	        this.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(Float.valueOf(strFloat));
                 	 }
                  } else {
                 	 String strFloat = "0." + speed;
              	     this.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(Float.valueOf(strFloat));
                  }
              } else {
           	     String strFloat = "0." + speed;
              	this.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(Float.valueOf(strFloat));
              }
              
              
              // Max health is set before setHealth below so the stored current health is limited
              // by the stored maximum and not by the zombie's default maximum.
              this.getAttributeInstance(GenericAttributes.maxHealth).setValue(Float.valueOf(maxHealth));
              // Attack damage must be a whole number, because it is parsed with Integer.parseInt
              // while the health values accept decimals.
              this.getAttributeInstance(GenericAttributes.ATTACK_DAMAGE).setValue(Integer.parseInt(damage));
       
              // A follow range of 80 blocks lets the goals track targets and paths much farther
              // than the default range.
              this.getAttributeInstance(GenericAttributes.FOLLOW_RANGE).setValue(80.D);
              this.setCustomNameVisible(true);
              this.setBaby(baby);
              
              // fire_proof from the plugin config is written to the inherited fireProof flag,
              // which decides whether the buddy takes fire damage.
              fireProof = MainClass.plugin.getConfig().getBoolean("fire_proof");
     
              // Current health is restored from the record, so a buddy respawned mid-fight keeps
              // its damage.
              this.setHealth(Float.valueOf(curHealth));
              
          }	    
      }  
      
      // A drop chance below zero means the four armour slots and the main hand are never dropped
      // on death, so the unbreakable gear stays with the buddy.
      this.dropChanceArmor[0] = -10.f;
      this.dropChanceArmor[1] = -10.f;
      this.dropChanceArmor[2] = -10.f;
      this.dropChanceArmor[3] = -10.f;
      this.dropChanceHand[0] = -10.f;

      // fight becomes true when MainClass.playersClickFight holds an entry "playerId/0" for this
      // owner; entries are split on '/' with the id first and the flag second.
      boolean fight = false;
      for(int i = 0; i < MainClass.playersClickFight.size(); i++) {
     	 if(MainClass.playersClickFight.get(i).split("/")[1].equals("0") && MainClass.playersClickFight.get(i).split("/")[0].equals(playerID)) {
     		 fight = true;
     	 }
      }
      
      // In the goal selector a lower number means a higher priority, so floating in water (0)
      // comes before everything else.
      this.goalSelector.a(0, new PathfinderGoalFloat(this));
      // Looking around at random is added only when the owner is in neither friendFightLists nor
      // buddyEasyFights, has no click-fight flag of "0", and the zombie is not in water at this
      // moment.
      if(!MainClass.friendFightLists.contains(playerID) 
    		  && !MainClass.buddyEasyFights.contains(playerID) && !fight && !this.inWater) {
          this.goalSelector.a(1, new PathfinderGoalRandomLookaround(this));
      }
      
      // Melee attack and PathFinderGoalAttackOrNot share priority 2, so whichever starts first
      // holds it until it ends.
      this.goalSelector.a(2, new PathfinderGoalMeleeAttack(this, 0.8D, true));
      this.goalSelector.a(2, new PathFinderGoalAttackOrNot(this, 1.0, true));
      
      // Looking at nearby players and walking toward the spawn location share priority 3, below
      // the attack goals.
      this.goalSelector.a(3, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
 	         
     // loc is the same spawn location passed to the constructor, given to PathFinderGoalWalkToLoc
     // as its target.
     this.goalSelector.a(3, new PathFinderGoalWalkToLoc(this, 1.0D, loc));

      
      // The target selector makes the buddy retaliate against whatever hurts it; the empty class
      // array adds no extra entity types to that behaviour.
      this.targetSelector.a(4, new PathfinderGoalHurtByTarget(this, true, new Class[0]));

    }


	/**
	 * Overrides the zombie's own goal setup without calling super, so the inherited version's
	 * goals are not registered from here and only these two attack goals are added.
	 */
	@Override
	public void r() {
		
       // Adds the same two priority-2 attack goals the constructor registers.
       this.goalSelector.a(2, new PathfinderGoalMeleeAttack(this, 0.8D, true));
       this.goalSelector.a(2, new PathFinderGoalAttackOrNot(this, 1.0D, true));
		
	}
	
	/**
	 * Ranged-attack callback required by IRangedEntity; the empty body means a ranged attack
	 * request does nothing, and the buddy attacks only through its melee goals.
	 */
	@Override
	public void a(EntityLiving targetentityliving, float f) {
		
	}




	
  
}
