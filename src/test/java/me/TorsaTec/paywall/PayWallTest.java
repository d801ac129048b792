/*
 * Runs the plug-in end to end: run feeds newline-separated "<player> <action> ..." lines to
 * Server.main through System.in and returns what was printed to System.out, and each test checks
 * that text or the YAML files left under plugins/PayWall. cleanPlugins deletes the plugins folder
 * before every test, so each test starts with no config, walls or player data. Saved walls stay on
 * disk between runs of one test, but balances are kept in memory and start again at zero in each
 * run. Money lines and the clicks that pay must therefore share one run.
 */
package me.TorsaTec.paywall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

// Each test types console lines into the stand-in server, which loads PayWall through plugin.yml.
public class PayWallTest {
	/**
	 * The name is the same one Player derives its UUID from, so this is the file where alice's
	 * walls are saved as their creator.
	 */
	static final File ALICE = new File("plugins/PayWall/playerData/" + UUID.nameUUIDFromBytes("OfflinePlayer:alice".getBytes(StandardCharsets.UTF_8)) + ".yml");

	/**
	 * The op line is needed because create is refused to non-operators, and select sets the
	 * corners of the wall.
	 */
	static String wall(String name, String type, String corners) {
		// Clicks 9 to 12 each pick a field whose answer follows as the next chat line (name, price
		// 100, type, cooldown 30), and click 15 saves the wall; these slots must match the Create
		// window.
		return "alice op\nalice select " + corners + "\nalice at 1 64 8 180\nalice /pw create\nalice click 9\nalice chat " + name
			+ "\nalice click 10\nalice chat 100\nalice click 11\nalice chat " + type + "\nalice click 12\nalice chat 30\nalice click 15\n";
	}
	/**
	 * The corners 0 64 5 and 2 66 5 span 3 x 3 x 1 blocks, so this wall has the nine blocks listed
	 * in the create test.
	 */
	static final String WALL = wall("Arena One", "player", "0 64 5 2 66 5");

	/**
	 * Server.main returns once the input runs out, so each call is a whole server run; exceptions
	 * it catches are printed to System.err and never reach the returned text.
	 */
	static String run(String lines) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
		// UTF-8 and autoflush keep the section signs of coloured text intact in the captured
		// bytes.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Server.main(new String[0]);
		} finally {
			// System.out is restored even when the server throws, so JUnit can still report;
			// System.in is simply replaced by the next call.
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	@Before
	public void cleanPlugins() throws Exception {
		Path plugins = Paths.get("plugins");
		if(Files.exists(plugins)) {
			try(Stream<Path> paths = Files.walk(plugins)) {
				// Reverse order deletes files before the folders that hold them, since delete
				// fails on a folder that is not empty.
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	@Test
	public void mainMenuOpensForOperatorsOnly() throws Exception {
		// Without op the command prints nothing at all.
		assertEquals("", run("alice /paywall\n"));
		String out = run("alice op\nalice /paywall\n");
		assertTrue(out.contains("[alice] window §ePayWall Main"));
		assertTrue(out.contains("  0 STAINED_GLASS_PANE §7Main Menu\n"));
		// The trailing newline and the following slot 11 pin the whole line, so the name must
		// match exactly.
		assertTrue(out.contains("  10 WOOD_AXE §eTutorial\n  11"));
		assertTrue(out.contains("  13 GOLD_AXE §eCreate\n  14"));
		assertTrue(out.contains("  16 IRON_AXE §eDelete\n  17"));
	}

	@Test
	public void helpAndUnknownArgumentsPrintTheCommands() throws Exception {
		String out = run("alice op\nalice /pw help\nalice /pw nonsense\n");
		String commands = "[alice] §6[PayWall]§r Commands\n[alice] §e/paywall§7 - Opens the tutorial gui\n[alice] §e/paywall create§7 - Opens the create gui\n"
			+ "[alice] §e/paywall delete§7 - Opens the delete gui\n[alice] §e/paywall tutorial§7 - Opens the tutorial gui\n";
		// Both help and an unknown argument print the same list, so the output is that list twice
		// and nothing else.
		assertEquals(commands + commands, out);
	}

	@Test
	public void tutorialOpensFromTheMainMenuAndLeadsBack() throws Exception {
		// Click -999 lies outside the window, which should lead back to the main menu.
		String out = run("alice op\nalice /paywall\nalice click 10\nalice click -999\n");
		// Cutting from the tutorial window keeps the main menu's own slot 10 from matching.
		String tutorial = out.substring(out.indexOf("window §ePayWall Tutorial"));
		assertTrue(tutorial.contains("  10 PAPER §eStep 1\n") && tutorial.contains("  13 PAPER §eStep 2\n") && tutorial.contains("  16 PAPER §eStep 3\n"));
		assertTrue(tutorial.contains("(cancelled)\n[alice] window §ePayWall Main"));
	}

	@Test
	public void createSavesTheWallWithItsBlocksAndTeleport() throws Exception {
		String out = run(WALL);
		// The click that asks for the name is cancelled, and the chat answer brings back the
		// Create window.
		assertTrue(out.contains("[alice] §6[PayWall]§r Please enter a name in chat.\n(cancelled)\n[alice] window §ePayWall Create\n  0"));
		assertTrue(out.contains("  15 STAINED_GLASS_PANE §eCreate Paywall"));
		assertTrue(out.endsWith("[alice] §6[PayWall]§r Successfully created and saved paywall!\n(cancelled)\n"));
		YamlConfiguration config = YamlConfiguration.loadConfiguration(ALICE);
		assertEquals(1, config.getInt("amount"));
		// Nine keys for the 3 x 3 wall, x outermost, then y, with z fixed at 5.
		assertEquals(Arrays.asList("0_64_5_world", "0_65_5_world", "0_66_5_world", "1_64_5_world", "1_65_5_world", "1_66_5_world", "2_64_5_world", "2_65_5_world", "2_66_5_world"), config.getStringList("1.blocks"));
		// Joining the five fields with slashes checks them in one assertion.
		assertEquals("Arena One/100/player/30/1.5_64.0_4.5_world_0_180", config.getString("1.name") + "/" + config.getString("1.price") + "/" + config.getString("1.type") + "/" + config.getString("1.cooldown") + "/" + config.getString("1.tp"));
	}

	@Test
	public void createNeedsASelection() throws Exception {
		// Without a select line, create stops at once with this one message.
		assertEquals("[alice] §6[PayWall]§r First make a WorldEdit selection.\n", run("alice op\nalice /pw create\n"));
	}

	@Test
	public void createRefusesBadAnswers() throws Exception {
		String out = run("alice op\nalice select 0 64 5 2 66 5\nalice /pw create\nalice click 10\nalice chat -5\nalice click 10\nalice chat ten\n"
			+ "alice click 11\nalice chat shop\nalice click 12\nalice chat soon\n");
		// Four bad answers (-5, ten, shop, soon) each give an error and a fresh Create window; the
		// split keeps trailing pieces, so four matches give five pieces.
		assertEquals(4, out.split("Error. Something went wrong.\n\\[alice\\] window §ePayWall Create", -1).length - 1);
		String last = out.substring(out.lastIndexOf("window"));
		assertTrue(last.contains("  10 STAINED_GLASS_PANE §ePrice\n") && last.contains("  11 STAINED_GLASS_PANE §eType\n") && last.contains("  12 STAINED_GLASS_PANE §eCooldown\n"));
	}

	@Test
	public void rightClickShowsThePrice() throws Exception {
		String out = run(WALL + "bob right 1 65 5\n");
		// Bob is new to this run; 1 65 5 is the middle block of the wall.
		assertTrue(out.endsWith("[bob] §6[PayWall]§r Left click to open paywall\nPrice: §e$100§r.\n(cancelled)\n"));
	}

	@Test
	public void leftClickPaysTheCreatorTeleportsAndKeepsTheCooldown() throws Exception {
		// Bob pays 100 of 150, then clicks another block of the same wall inside the 30 second
		// cooldown; alice, a player wall's creator, receives the 100.
		String out = run(WALL + "bob money 150\nbob left 1 65 5\nbob left 1 66 5\nbob money\nalice money\n");
		assertTrue(out.contains("[bob] §6[PayWall]§r Purchased paywall for §e$100\n[bob] New Balance: $50\n[bob] teleported to world 1.5 64.0 4.5, yaw 180.0\n(cancelled)\n"));
		assertTrue(out.endsWith("[bob] §6[PayWall]§rYou must wait 30.0 more seconds!\n(cancelled)\n[bob] balance: 50.0\n[alice] balance: 100.0\n"));
		// Clears the first wall so a second one can be made in the nether.
		cleanPlugins();
		// Alice moves to the nether first, so the following at line without a world keeps her
		// there; her yaw becomes 270 instead of 180.
		out = run("alice at 0 64 0 0 world_nether\n" + WALL.replace(" 180\n", " 270\n") + "bob at 0 64 0 0 world_nether\nbob money 100\nbob left 1 65 5\n");
		assertTrue(out.endsWith("[bob] teleported to world_nether 2.5 64.0 5.5, yaw -90.0\n(cancelled)\n"));
	}

	@Test
	public void notEnoughMoneyNeitherPaysNorTeleports() throws Exception {
		// 99 is one short of the price and leaves the balance unchanged; exactly 100 is enough.
		String out = run(WALL + "bob money 99\nbob left 1 65 5\nbob money\nbob money 100\nbob left 1 65 5\n");
		assertTrue(out.contains("[bob] §6[PayWall]§r You don't have §e$100\n(cancelled)\n[bob] balance: 99.0\n"));
		assertTrue(out.endsWith("[bob] teleported to world 1.5 64.0 4.5, yaw 180.0\n(cancelled)\n"));
	}

	@Test
	public void aServerWallPaysNobody() throws Exception {
		// A server-type wall: bob's 100 goes to nobody, so alice stays at 0.0.
		String out = run(wall("Arena One", "server", "0 64 5 2 66 5") + "bob money 150\nbob left 1 65 5\nalice money\n");
		assertTrue(out.contains("[bob] New Balance: $50\n"));
		assertTrue(out.endsWith("[alice] balance: 0.0\n"));
	}

	@Test
	public void deleteRemovesTheClickedWallAndFreesItsBlocks() throws Exception {
		// Slot 0 of the delete menu is the only wall, and bob's later right click on its block
		// should print nothing.
		String out = run(WALL + "alice /pw delete\nalice click 0\nbob right 1 65 5\n");
		String menu = out.substring(out.indexOf("[alice] window §ePayWalls"));
		assertTrue(menu.startsWith("[alice] window §ePayWalls\n  0 PAPER Arena One\n  1 STAINED_GLASS_PANE §7Delete Menu\n"));
		String after = menu.substring(menu.lastIndexOf("[alice] window §ePayWalls"));
		assertFalse(after.contains("PAPER"));
		// The reopened menu ends with slot 53 and the click's cancel, so bob's right click printed
		// nothing.
		assertTrue(after.endsWith("  53 STAINED_GLASS_PANE §7Delete Menu\n(cancelled)\n"));
		assertEquals(0, YamlConfiguration.loadConfiguration(ALICE).getInt("amount"));
	}

	@Test
	public void deletingTheFirstOfTwoWallsMovesTheSecondDown() throws Exception {
		// The second wall is a single block at 7 64 5, saved under key 2 until the first is
		// deleted.
		run(WALL + wall("Arena Two", "server", "7 64 5 7 64 5") + "alice /pw delete\nalice click 0\n");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(ALICE);
		assertEquals(1, config.getInt("amount"));
		assertEquals("Arena Two", config.getString("1.name"));
		assertEquals(Arrays.asList("7_64_5_world"), config.getStringList("1.blocks"));
		assertFalse(config.contains("2"));
	}

	@Test
	public void startReadsTheConfigColoursAndTheSavedWalls() throws Exception {
		run(WALL);
		Path config = Paths.get("plugins/PayWall/config.yml");
		// The prefix in config.yml written by the first run is changed from gold to red text
		// before the next start.
		Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace("&6[PayWall]", "&c[Gate]").getBytes(StandardCharsets.UTF_8));
		// This run creates nothing, so the wall must be read back from disk; 1 64 5 is its bottom
		// middle block.
		String out = run("bob right 1 64 5\n");
		assertEquals("[bob] §c[Gate]§r Left click to open paywall\nPrice: §e$100§r.\n(cancelled)\n", out);
	}
}
