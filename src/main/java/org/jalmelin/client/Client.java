/*
 * Runs the game canvas on its own thread, which every 20 ms or so turns the input gathered by the
 * AWT listeners into one frame of work. Each frame rebuilds the right-click menu, handles a click
 * and the queued keys, scrolls the chat, draws the parts into image producers and copies them into
 * an off-screen image that paint shows. Listener threads only write the pressed and mouse fields
 * and a key queue. The frame body, paint and sendMessage share the canvas lock. In mode one each
 * area has its own producer at a fixed place; in other modes one full-canvas producer is shared
 * and the parts are pinned to the edges. Chat lines sit newest first in parallel arrays of 500,
 * and notes live in static lists that are sent to the server after each change.
 */
package org.jalmelin.client;

import java.awt.Canvas;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.jalmelin.client.cache.node.NodeList;
import org.jalmelin.client.chatbox.ChatboxWidget;
import org.jalmelin.client.chatbox.SkillOrbOverlay;
import org.jalmelin.client.graphics.ImageProducer;
import org.jalmelin.client.graphics.Rasterizer;
import org.jalmelin.client.graphics.Sprite;
import org.jalmelin.client.graphics.SpriteCache;
import org.jalmelin.client.graphics.chat.chatbox.ChatButton;
import org.jalmelin.client.graphics.font.ColorCodes;
import org.jalmelin.client.graphics.text.TextUtils;
import org.jalmelin.client.mob.Player;
import org.jalmelin.client.notes.NoteTab;
import org.jalmelin.client.notes.NotesInterface;
import org.jalmelin.client.settings.ChatConfig;
import org.jalmelin.client.ui.chat.ChatComponent;
import org.jalmelin.client.ui.chat.ChatModes;
import org.jalmelin.client.world.entity.Npc;
import org.jalmelin.notification.Notification;
import org.jalmelin.server.GameServer;

/**
 * The game canvas: input, the frame loop, the chat, menu and world state that the parts draw.
 */
public final class Client extends Canvas implements Runnable {

    /**
     * Set by the constructor; the static note methods use it to reach the server.
     */
    private static Client instance;
    public static GameWindow gameWindow;
    public static int outputSampleRate = 22050;
    public static int cycle;
    /**
     * Written by layout; run compares them with the real canvas size to detect a resize.
     */
    public static int canvasWidth = 765;
    public static int canvasHeight = 503;
    public static File dataFolder = new File("data");
    private static ChatConfig chatConfig = new ChatConfig(1, false);

    /** Chat tab selected (0 All .. 6 Duel) to chat view. */
    private static final int[] TAB_VIEWS = { 0, 5, 1, 2, 11, 3, 4 };
    /**
     * Given to notes typed in the Add dialog and to notes appended by setNoteText.
     */
    public static final int NOTE_COLOUR = 0xd69c00;

    // mouse and keys
    public int mouseX = -1;
    /**
     * Both are -1 while the mouse is outside the canvas; mouseExited sets that value.
     */
    public int mouseY = -1;
    /** This frame's click: 1 left, 2 right, 0 none. */
    public int mouseButton;
    /**
     * Like mouseButton, copied from pressedButton at the start of a frame and cleared at its end.
     */
    public int mouseClickState;
    public int clickX;
    public int clickY;
    /**
     * Written by the listener thread and taken once per frame, then reset to 0, so a press acts in
     * exactly one frame; only the last press since the previous frame counts, and any button other
     * than the first counts as 2.
     */
    private int pressedButton;
    private int pressedX;
    private int pressedY;
    private boolean mouseDown;
    /**
     * Summed by the listener; cleared at the end of each frame or when wheelRotation() takes it.
     */
    private int wheelRotation;
    /**
     * A concurrent queue, because the listener thread adds while the frame thread polls.
     */
    private final ConcurrentLinkedQueue<KeyEvent> keys = new ConcurrentLinkedQueue<>();

    // menu
    public boolean menuOpen;
    public int menuScreenArea;
    /**
     * Parallel arrays filled up to menuCount. Entry 0 is always Cancel; the last entry added is
     * drawn at the top and is what a plain left click runs.
     */
    public String[] menuActions = new String[500];
    public int[] menuIds = new int[500];
    public int[] menuArgs = new int[500];
    public int menuCount;
    /**
     * Canvas coordinates and size of the open menu, set by openMenu and read by handleClick and
     * drawMenu.
     */
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;

    // chat
    public String[] chatMessages = new String[500];
    /**
     * Parallel with chatMessages: index 0 is the newest line, and sendMessage shifts all of them
     * together.
     */
    public int[] chatTypes = new int[500];
    public String[] chatNames = new String[500];
    public String[] chatClanTitles = new String[500];
    public int[] chatTitlePositions = new int[500];
    public int[] chatTitleColors = new int[500];
    public int chatTypeView;
    public int splitPrivateChat;
    /** The selected chat tab, 0 All .. 6 Duel. */
    public int selectedChatTab;
    /** The chat tab under the mouse, -1 none. */
    public int hoveredChatTab = -1;
    /**
     * Kept by handleChatScroll between 0 and chatScrollMax - 113.
     */
    public static int chatScrollPos;
    public static int chatScrollMax = 111;
    public String chatInput = "";
    public int chatButtonClicked = -1;
    public boolean redrawChatbox = true;
    public static Sprite[] rankIcons = new Sprite[30];
    public int myRankIcon;
    public int myCrownIcon;
    public static Player localPlayer;
    /**
     * Sender names keyed by name hash, filled from private lines (types 3 and 7) so a reply prompt
     * can find the name again.
     */
    private final Map<Long, String> privateNames = new HashMap<>();

    // prompts
    public boolean messagePromptRaised;
    public String promptMessage;
    public String promptInput = "";
    /**
     * The value 3 marks the private-message prompt: only then does Enter send promptInput.
     */
    public int promptMaxLength;
    public long messageTarget;
    /**
     * Together with messagePromptRaised, routes typed keys to promptInput before every other
     * input.
     */
    private boolean promptAsCharacter;
    /**
     * 1 and 2 route keys to the amount input, with 2 sent as a flag; 3 routes them to inputDialog;
     * 0 leaves them for the chat line.
     */
    public int inputDialogState;
    public String amountPromptTitle;
    public String amountInput = "";
    private final InputDialog inputDialog = new InputDialog(this);
    public String continueMessage;
    public int dialogInterfaceId = -1;
    public int chatInterfaceId = -1;

    // fonts
    public final ColorCodes chatFont = new ColorCodes(12, true);
    /**
     * Several font fields share the same two objects: a 12-point and an 11-point ColorCodes.
     */
    public final ColorCodes promptFont = chatFont;
    public final ColorCodes fontRenderer = new ColorCodes(11, false);
    public final ColorCodes fontSmall = fontRenderer;
    public final ColorCodes font = chatFont;
    public final ColorCodes chatText = chatFont;

    // drawing targets
    public ImageProducer chatImageProducer;
    public ImageProducer gameImageProducer;
    public ImageProducer sidebar;
    private ImageProducer tabImageProducer;
    /** The canvas image that the producers are blitted into, drawn to the canvas each frame. */
    private BufferedImage screen;
    /**
     * Draws into screen; recreated together with it by layout.
     */
    public Graphics gameGraphics;
    /**
     * Copied from the producers in layout; previousLineOffsets starts as the game producer's.
     */
    public int[] chatLineOffsets;
    public int[] gameLineOffsets;
    public int[] tabLineOffsets;
    public int[] previousLineOffsets;

    // world and minimap
    public int gameState;
    public int cameraYaw;
    public int yawOffset;
    public Sprite minimapSprite = box(512, 512, 0x3c5a32);
    /**
     * For each of the 152 rows of the round map, its width and left start, computed in the
     * constructor.
     */
    public int[] minimapRowWidths = new int[152];
    public int[] minimapRowStarts = new int[152];
    public Sprite minimapFrame = box(33, 33, 0x807060);
    /**
     * Every row of the 33-pixel frame is full width from column 0.
     */
    public int[] frameRowWidths = new int[33];
    public int[] frameRowStarts = new int[33];
    public int hintCount;
    public int[] hintTileX = new int[100];
    public int[] hintTileY = new int[100];
    public Sprite[] hintIcons = new Sprite[100];
    /**
     * Indexed by plane, then x and y tiles.
     */
    public NodeList[][][] groundItems = new NodeList[4][104][104];
    public int plane;
    public Sprite groundMarkerIcon = box(4, 4, 0xff0000);
    public int playerCount;
    public Player[] players = new Player[2048];
    public int[] playerIndices = new int[2048];
    public Sprite playerHintIcon = box(4, 4, 0xffffff);
    public int npcCount;
    public Npc[] npcs = new Npc[16384];
    public int[] npcIndices = new int[16384];
    public List<String> friends = new ArrayList<>();
    public int friendCount;
    public long[] friendNameHashes = new long[200];
    public int[] friendWorlds = new int[200];
    public Sprite friendIcon = box(4, 4, 0x00ff00);
    public Sprite contactIcon = box(4, 4, 0x00a0ff);
    public Sprite defaultPlayerIcon = box(4, 4, 0xffff00);
    public int hintArrowType;
    public int hintPlayerIndex;
    public int hintNpcIndex;
    public Sprite markerIcon = box(7, 7, 0xff8000);
    public int flagX;
    public int flagBaseX;
    public int flagY;
    public int flagBaseY;
    public int destTileX;
    public int destTileY;
    public Sprite destMarkerIcon = box(5, 7, 0xff3030);
    public boolean flashing;
    public int flashPhase;

    // orbs
    public boolean poisoned;
    public boolean venomed;
    /**
     * Indexed by skill; setSkillLevel writes both.
     */
    public int[] currentLevels = new int[25];
    public int[] maximumLevels = new int[25];
    public int runEnergy = 100;
    /**
     * primaryStat follows skill 3 and secondaryStat skill 5, each with its current level.
     */
    public int primaryStat;
    public int secondaryStat;

    // sidebar
    public static int selectedSlot;
    /**
     * All 16 slots hold 1 except the notes slot, which holds the id built by NotesInterface.
     */
    public static int[] chatSlotIds = new int[16];
    public int overlayInterfaceId = -1;
    public Sprite[] tabIcons = new Sprite[16];
    public ScrollBar scrollBar = new ScrollBar(this);
    public int scrollOffset;
    public InterfaceMenu chatMenu = new InterfaceMenu(this);

    // settings
    public int publicChatSetting;
    public int privateChatSetting;
    public int tradeChatSetting;
    public int duelChatSetting;
    public int clanChatSetting;

    // parts
    public final ChatboxWidget chatbox = new ChatboxWidget(0, 338, 516, 150);
    public final SkillOrbOverlay overlay = new SkillOrbOverlay(516, 0, 0, 0);
    public final ChatButton chatButton = new ChatButton(516, 168, 250, 335);
    public final NoteTab notes = new NoteTab();
    /**
     * Parallel lists: a note's text and colour share one index.
     */
    public static final List<String> noteTexts = new ArrayList<>();
    public static final List<Integer> noteColours = new ArrayList<>();
    public GameServer server;
    /**
     * The cycle of the last screenshot, -1 before any, so that at most one is taken per frame.
     */
    private int screenshotCycle = -1;

    public Client() {
        instance = this;
        // Half-widths of a circle of radius 76 centred on row 76: row 0 gives width 0 and start
        // 76, row 38 gives sqrt(4332) = 65, so width 130 and start 11, and row 76 gives width 152
        // and start 0.
        for (int row = 0; row < 152; row++) {
            int half = (int) Math.sqrt(76 * 76 - (row - 76) * (row - 76));
            minimapRowWidths[row] = half * 2;
            minimapRowStarts[row] = 76 - half;
        }
        Arrays.fill(frameRowWidths, 33);
        for (int i = 0; i < rankIcons.length; i++) {
            // Each icon's red channel drops by 6 per index, from 0xe0 down to 0x32 at index 29, so
            // the 30 icons stay apart.
            rankIcons[i] = box(9, 9, 0xe0c020 - i * 0x060000);
        }
        for (int i = 0; i < tabIcons.length; i++) {
            // Tab icons are the 16 cache sprites 528 to 543.
            tabIcons[i] = SpriteCache.getSprite(528 + i);
        }
        // An empty container is created with the first argument 1, the same number every
        // chatSlotIds entry is filled with next.
        new Widget(1, Widget.CONTAINER, 190, 261).setChildren(new int[0], new int[0], new int[0]);
        Arrays.fill(chatSlotIds, 1);
        // Must come after the fill, or the notes slot would be overwritten with 1.
        chatSlotIds[NotesInterface.SLOT] = NotesInterface.build();
        notes.updateTitle();
        // The first layout uses the default size, so the producers exist before the first frame.
        layout(765, 503);
        // Keeps Tab from moving focus off the canvas, so the canvas keeps receiving keys.
        setFocusTraversalKeysEnabled(false);
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // Only the first button gives 1; middle and right both give 2, which opens the
                // menu.
                pressedButton = event.getButton() == MouseEvent.BUTTON1 ? 1 : 2;
                pressedX = event.getX();
                pressedY = event.getY();
                mouseDown = true;
                // The canvas must own focus for the key listener to receive keys.
                requestFocusInWindow();
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                mouseDown = false;
            }

            @Override
            public void mouseMoved(MouseEvent event) {
                mouseX = event.getX();
                mouseY = event.getY();
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                // Dragging also moves the hover position, which the scrollbar drag in
                // handleChatScroll reads.
                mouseMoved(event);
            }

            @Override
            public void mouseExited(MouseEvent event) {
                mouseX = -1;
                mouseY = -1;
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                wheelRotation += event.getWheelRotation();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                // Backspace and Enter arrive only as pressed keys, while printable characters come
                // from keyTyped (32 to 126). That way no keystroke enters the queue twice.
                if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE || event.getKeyCode() == KeyEvent.VK_ENTER) {
                    keys.add(event);
                }
            }

            @Override
            public void keyTyped(KeyEvent event) {
                if (event.getKeyChar() >= ' ' && event.getKeyChar() < 127) {
                    keys.add(event);
                }
            }
        });
    }

    public static Client getInstance() {
        return instance;
    }

    public static ChatConfig getChatConfig() {
        return chatConfig;
    }

    public static void setChatConfig(ChatConfig config) {
        chatConfig = config;
    }

    /**
     * A solid-colour sprite of the given size.
     */
    private static Sprite box(int width, int height, int colour) {
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, colour);
        return new Sprite(width, height, pixels);
    }

    /**
     * Sets the canvas size: new producers, and in modes 2 and 3 the parts moved to the edges.
     */
    private void layout(int width, int height) {
        // Stored first so that run's size check sees this layout's size on the next frame.
        canvasWidth = width;
        canvasHeight = height;
        // Mode one: fixed producers for the chat (516x165 at 0,338), sidebar, tab area and a
        // 512x334 game view at 4,4.
        if (ChatComponent.isModeOne()) {
            chatImageProducer = new ImageProducer(516, 165, 0, 338);
            sidebar = new ImageProducer(249, 168, 516, 0);
            tabImageProducer = new ImageProducer(250, 335, 516, 168);
            gameImageProducer = new ImageProducer(512, 334, 4, 4);
        } else {
            // All four fields point at one full-canvas producer, and the parts are pinned to the
            // edges: on a 1000x700 canvas the chatbox top is 535, the overlay x is 783 and the
            // chat button sits at 750,365.
            gameImageProducer = new ImageProducer(width, height, 0, 0);
            chatImageProducer = sidebar = tabImageProducer = gameImageProducer;
            chatbox.setY(height - 165);
            overlay.setX(width - 217);
            chatButton.setX(width - 250);
            chatButton.setY(height - 335);
        }
        // Replaced on every layout; paint reads it under the same lock that run holds here.
        screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        gameGraphics = screen.getGraphics();
        chatLineOffsets = chatImageProducer.lineOffsets;
        gameLineOffsets = gameImageProducer.lineOffsets;
        tabLineOffsets = tabImageProducer.lineOffsets;
        previousLineOffsets = gameLineOffsets;
        // Leaves the game producer as the current drawing target.
        gameImageProducer.initDrawingArea();
    }

    public void start() {
        // The frame loop runs apart from the AWT event thread, which only queues input.
        new Thread(this, "client").start();
    }

    @Override
    public void run() {
        // Loops until the thread is interrupted.
        while (true) {
            long start = System.currentTimeMillis();
            // Held while layout and the frame run, so paint never draws a half-built or replaced
            // screen.
            synchronized (this) {
                // Only modes other than one follow the canvas size; a width of 0 means the canvas
                // is not shown yet, and is skipped.
                if (!ChatComponent.isModeOne() && getWidth() > 0
                        && (getWidth() != canvasWidth || getHeight() != canvasHeight)) {
                    layout(getWidth(), getHeight());
                }
                processFrame();
            }
            // Requested after the lock is released; paint then takes the lock itself.
            repaint();
            try {
                // Aims at 20 ms per frame: a 7 ms frame sleeps 13 ms, and a 25 ms frame still
                // sleeps 1 ms.
                Thread.sleep(Math.max(1, 20 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame: the menu, the click, the keys and the drawing. */
    public void processFrame() {
        cycle++;
        // The press is taken once and cleared, so a single click acts in a single frame.
        mouseButton = pressedButton;
        mouseClickState = pressedButton;
        clickX = pressedX;
        clickY = pressedY;
        pressedButton = 0;
        // A closed menu is rebuilt every frame from Cancel plus the entries added by the options
        // panel and chatMenu, so a count above 1 means there is a real option.
        if (!menuOpen) {
            // an open menu keeps its entries
            menuCount = 0;
            addMenu("Cancel", 0, 0);
            chatbox.optionsPanel.update(this);
            chatMenu.update();
        }
        // in mode 1 the chat is redrawn only when flagged: an open menu over it follows the mouse
        redrawChatbox |= menuOpen;
        // Clicks are handled only after the menu entries for this frame exist.
        if (mouseClickState != 0) {
            handleClick();
        }
        handleKeys();
        handleChatScroll();
        draw();
        blit();
        // Cleared after drawing, so the parts that read the click or the wheel while drawing still
        // see them in this frame.
        wheelRotation = 0;
        mouseButton = 0;
        mouseClickState = 0;
    }

    private void handleClick() {
        int mode = ChatComponent.getCurrentMode();
        // While a menu is open, any click closes it and picks a row only when it is inside. Rows
        // are 15 px tall from menuY + 19, and the top row is the last entry: with menuY 100 and
        // clickY 140, index (140 - 119) / 15 = 1 runs entry menuCount - 2.
        if (menuOpen) {
            menuOpen = false;
            int index = (clickY - menuY - 19) / 15;
            if (clickX >= menuX && clickX < menuX + menuWidth && clickY >= menuY + 19 && index < menuCount) {
                doAction(menuCount - 1 - index);
            }
            return;
        }
        // A right click only opens the menu and never acts.
        if (mouseButton == 2) {
            openMenu(mode);
            return;
        }
        // While a continue message is shown, a left click on the chat dismisses it, tells the
        // server if there is one, and does nothing else.
        if (continueMessage != null && isClickOnChat()) {
            continueMessage = null;
            if (server != null) {
                server.sendContinue();
            }
            setChatDirty(true);
            return;
        }
        // Tried in order: chat button area, then the orbs, then sprite 342 beside the overlay (x
        // offset 149, or 225 in mode one), which selects slot 13. The orb and slot cases return; a
        // chat button click still falls through to the default action.
        if (chatButton.isMouseOver(this, mode)) {
            chatButton.handleClick(this, mode);
        } else if (overlay.isWithinHitArea(this, mode)) {
            // An overlay click that hits neither orb changes nothing.
            if (overlay.runOrb.isVisibleAt(this, overlay.runOrb.getPosX(), overlay.runOrb.getPosY())) {
                overlay.runOrb.setAlternate(!overlay.runOrb.isAlternate());
            } else if (overlay.prayerOrb.isVisibleAt(this, overlay.prayerOrb.getPosX(), overlay.prayerOrb.getPosY())) {
                overlay.prayerOrb.setAlternate(!overlay.prayerOrb.isAlternate());
            }
            return;
        } else if (isHit(true, SpriteCache.getSprite(342), overlay.getRawX() + (mode != ChatModes.MODE_ONE ? 149 : 225), 0)) {
            setSelectedSlot(13);
            return;
        }
        // A left click elsewhere runs the top entry, unless only Cancel exists.
        if (menuCount > 1) {
            doAction(menuCount - 1);
        }
    }

    private void openMenu(int mode) {
        // With only Cancel there is nothing to offer, and no menu opens.
        if (menuCount <= 1) {
            return;
        }
        // Wide enough for the title and the longest entry, plus 8 px of padding.
        menuWidth = chatFont.getTextWidth("Choose Option") + 8;
        for (int i = 0; i < menuCount; i++) {
            menuWidth = Math.max(menuWidth, chatFont.getTextWidth(menuActions[i]) + 8);
        }
        // 15 px per entry plus 22 for the title: 3 entries give 67.
        menuHeight = 15 * menuCount + 22;
        // 2 is the chat, 1 the chat button area, 0 the game view.
        menuScreenArea = isClickOnChat() ? 2 : chatButton.isMouseOver(this, mode) ? 1 : 0;
        // in mode 1 the menu stays within the drawing target of its area
        boolean fixed = mode == ChatModes.MODE_ONE;
        int left = fixed && menuScreenArea == 1 ? 516 : 0;
        int right = fixed && menuScreenArea == 2 ? 516 : canvasWidth;
        int top = fixed ? menuScreenArea == 2 ? 338 : menuScreenArea == 1 ? 168 : 4 : 0;
        // Centred on the click and clamped to the area. In mode one a chat click at x 500 with
        // width 120 gives min(440, 396) = 396, so the menu ends at 516.
        menuX = Math.max(left, Math.min(clickX - menuWidth / 2, right - menuWidth));
        // The top sits at the click, lifted when needed so the bottom stays on the canvas.
        menuY = Math.max(top, Math.min(clickY, canvasHeight - menuHeight));
        menuOpen = true;
    }

    private boolean isClickOnChat() {
        // Left of x 516 and at or below the chatbox top; there is no lower bound.
        return clickX < 516 && clickY >= chatbox.getRawY();
    }

    /**
     * Appends; the entry added last becomes the top row and the default action.
     */
    public void addMenu(String action, int id, int argument) {
        menuActions[menuCount] = action;
        menuIds[menuCount] = id;
        menuArgs[menuCount] = argument;
        menuCount++;
    }

    /** Runs the menu entry of this index by its id. */
    public void doAction(int index) {
        // Dispatches on id ranges. The settings ranges give their offset: 994 to 997 set public
        // chat to 0 to 3, 990 to 992 set private chat to 0 to 2, and so on.
        int id = menuIds[index];
        int argument = menuArgs[index];
        if (id == 1414) {
            takeScreenshot();
        } else if (id >= 2001 && id <= 2004) {
            // Ids 2001 to 2004 pass options 1 to 4 to the notes tab.
            notes.handleOption(this, argument, id - 2000);
        } else if (id == NotesInterface.ADD) {
            openInputDialog("Enter your note:", text -> notes.addNote(this, text, NOTE_COLOUR, true));
        } else if (id == NotesInterface.DELETE) {
            notes.deleteSelected();
        } else if (id == NotesInterface.CLEAR) {
            notes.clearAll();
        } else if (id >= 994 && id <= 997) {
            publicChatSetting = id - 994;
        } else if (id >= 990 && id <= 992) {
            privateChatSetting = id - 990;
        } else if (id >= 985 && id <= 987) {
            tradeChatSetting = id - 985;
        } else if (id >= 981 && id <= 983) {
            duelChatSetting = id - 981;
        } else if (id >= 1001 && id <= 1003) {
            clanChatSetting = id - 1001;
        } else {
            // Chat tab ids map to tabs 0 to 6: id 993 gives tab 2, whose view is TAB_VIEWS[2] = 1.
            // Any other id maps to -1 and does nothing.
            int tab = id == 999 ? 0 : id == 998 ? 1 : id == 993 ? 2 : id == 989 ? 3 : id == 1000 ? 4 : id == 984 ? 5
                    : id == 980 ? 6 : -1;
            if (tab != -1) {
                chatButtonClicked = tab;
                // Runs before selectedChatTab changes, so processInput receives the tab that was
                // selected before.
                chatbox.processInput(this, selectedChatTab);
                selectedChatTab = tab;
                chatTypeView = TAB_VIEWS[tab];
            }
        }
        // Every action marks the chat for redraw, even one that changed nothing.
        setChatDirty(true);
    }

    /** Opens the chatbox input dialog; Enter hands a non-empty text to the action. */
    public void openInputDialog(String title, Consumer<String> action) {
        // State 3 sends the following keys to this dialog.
        inputDialog.open(title, action);
        inputDialogState = 3;
    }

    public InputDialog getInputDialog() {
        return inputDialog;
    }

    /** Opens the input dialog that edits the note chosen by NoteTab's Edit entry. */
    public void refreshNotes() {
        openInputDialog("Edit your note:", notes::replaceNote);
    }

    public void setPromptAsCharacter(boolean promptAsCharacter) {
        this.promptAsCharacter = promptAsCharacter;
    }

    private void handleKeys() {
        // Drains every key queued since the last frame.
        for (KeyEvent event; (event = keys.poll()) != null;) {
            boolean enter = event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_ENTER;
            boolean backspace = event.getID() == KeyEvent.KEY_PRESSED && event.getKeyCode() == KeyEvent.VK_BACK_SPACE;
            // Enter and backspace are taken from pressed events only, and characters from typed
            // events only; 0 means no character, and edit ignores it.
            char typed = event.getID() == KeyEvent.KEY_TYPED ? event.getKeyChar() : 0;
            // Exactly one input takes each key, in this order: the character prompt, the amount
            // dialog, the input dialog, then the chat line.
            if (messagePromptRaised && promptAsCharacter) {
                promptInput = edit(promptInput, typed, backspace);
                if (enter) {
                    // Enter on the private prompt with text sends to the server if connected, and
                    // always echoes a type 6 line using the name stored for messageTarget, or ""
                    // if none is stored. Enter closes the prompt even when it is empty.
                    if (promptMaxLength == 3 && !promptInput.isEmpty()) {
                        String name = privateNames.getOrDefault(messageTarget, "");
                        if (server != null) {
                            server.sendPrivateMessage(name, promptInput);
                        }
                        sendMessage(promptInput, 6, name);
                    }
                    messagePromptRaised = false;
                    promptAsCharacter = false;
                }
            } else if (inputDialogState == 1 || inputDialogState == 2) {
                amountInput = edit(amountInput, typed, backspace);
                if (enter) {
                    // An empty amount is not sent, but Enter still closes the dialog.
                    if (!amountInput.isEmpty() && server != null) {
                        server.sendAmountInput(inputDialogState == 2, amountInput);
                    }
                    inputDialogState = 0;
                }
            } else if (inputDialogState == 3) {
                inputDialog.input = edit(inputDialog.input, typed, backspace);
                if (enter) {
                    // Reset before submit, so a dialog opened from within the action keeps its
                    // state 3.
                    inputDialogState = 0;
                    inputDialog.submit();
                }
            } else {
                chatInput = edit(chatInput, typed, backspace);
                // Enter on an empty line does nothing; a sent line is cleared even without a
                // server.
                if (enter && !chatInput.isEmpty()) {
                    if (server != null) {
                        server.sendPublicChat(chatInput);
                    }
                    chatInput = "";
                }
            }
            setChatDirty(true);
        }
    }

    /**
     * Backspace removes the last character; a typed character is added only while the text is
     * under 80 characters. "abc" with 'd' gives "abcd", and backspace on "" returns "".
     */
    private static String edit(String text, char typed, boolean backspace) {
        if (backspace && !text.isEmpty()) {
            return text.substring(0, text.length() - 1);
        }
        return typed != 0 && text.length() < 80 ? text + typed : text;
    }

    private void handleChatScroll() {
        int top = chatbox.getRawY();
        // The chat area is 516 px wide and 165 tall from the chatbox top.
        boolean overChat = mouseX >= 0 && mouseX < 516 && mouseY >= top && mouseY < top + 165;
        // The scroll range is the content beyond 113 visible pixels: the starting chatScrollMax of
        // 111 gives 0, so the chat cannot scroll.
        int scrollMax = Math.max(0, chatScrollMax - 113);
        if (overChat && wheelRotation != 0) {
            // Each wheel notch moves 30 px; turning down lowers the position.
            chatScrollPos -= wheelRotation * 30;
        }
        if (mouseDown && mouseX >= 495 && mouseX < 511 && mouseY >= top + 7 && mouseY < top + 121) {
            // Holding the button over the scrollbar strip sets the position from the mouse. With
            // chatScrollMax 500, top 338 and mouseY 400: 387 - 55 * 500 / 114 + 57 = 387 - 241 +
            // 57 = 203, clamped next.
            chatScrollPos = scrollMax - (mouseY - top - 7) * chatScrollMax / 114 + 57;
        }
        chatScrollPos = Math.max(0, Math.min(chatScrollPos, scrollMax));
    }

    private void draw() {
        int mode = ChatComponent.getCurrentMode();
        // Clears the game target. In mode one the sidebar is cleared too, then the game target is
        // made current again.
        gameImageProducer.initDrawingArea();
        Arrays.fill(Rasterizer.pixels, 0);
        if (mode == ChatModes.MODE_ONE) {
            sidebar.initDrawingArea();
            Arrays.fill(Rasterizer.pixels, 0);
            gameImageProducer.initDrawingArea();
        }
        overlay.draw(this);
        if (mode == ChatModes.MODE_ONE) {
            // In mode one the chat button draws into the tab producer.
            tabImageProducer.initDrawingArea();
        } else {
            // ChatButton scrolls the open tab's interface in mode 1 only
            scrollBar.update();
        }
        chatButton.draw(this);
        if (mode != ChatModes.MODE_ONE) {
            scrollBar.drawScrollbar(chatButton.getRawY(), scrollOffset, chatButton.getRawX());
        }
        gameImageProducer.initDrawingArea();
        // Outside mode one the shared buffer was just cleared, so the chatbox is drawn every
        // frame.
        if (redrawChatbox || mode != ChatModes.MODE_ONE) {
            chatbox.draw(this);
            redrawChatbox = false;
        }
        // Drawn after the chatbox, so it lies on top of it.
        overlay.drawXpCounter(this);
        // Only a menu opened over the game view is drawn here.
        if (menuOpen && menuScreenArea == 0) {
            drawMenu();
        }
    }

    /** Blits the producers into the screen; in mode 1 the chatbox blits its own. */
    private void blit() {
        // Outside mode one all producers are the same object, so this single copy covers
        // everything.
        gameImageProducer.drawGraphics(gameImageProducer.y, gameGraphics, gameImageProducer.x);
        if (ChatComponent.isModeOne()) {
            sidebar.drawGraphics(sidebar.y, gameGraphics, sidebar.x);
            tabImageProducer.drawGraphics(tabImageProducer.y, gameGraphics, tabImageProducer.x);
        }
    }

    @Override
    public void update(Graphics graphics) {
        // Skips Canvas's default clearing before paint, so the frame is drawn straight over the
        // old one.
        paint(graphics);
    }

    @Override
    public void paint(Graphics graphics) {
        // Holds the frame lock so that layout cannot replace screen while it is drawn.
        synchronized (this) {
            graphics.drawImage(screen, 0, 0, null);
        }
    }

    /** True when the mouse (false) or this frame's click (true) is on the sprite drawn at x, y. */
    public boolean isHit(boolean click, Sprite sprite, int x, int y) {
        int px = click ? clickX : mouseX;
        int py = click ? clickY : mouseY;
        // The area includes its left and top edges and excludes its right and bottom edges.
        return px >= x && py >= y && px < x + sprite.width && py < y + sprite.height;
    }

    boolean isMouseDown() {
        return mouseDown;
    }

    /** The wheel turns of this frame, taken once. */
    int wheelRotation() {
        // Taking the value clears it, so a second reader in the same frame gets 0.
        int rotation = wheelRotation;
        wheelRotation = 0;
        return rotation;
    }

    public void setChatDirty(boolean dirty) {
        redrawChatbox = dirty;
    }

    public static void setSelectedSlot(int slot) {
        selectedSlot = slot;
    }

    // chat

    public void sendMessage(String text, int type, String name) {
        sendMessage(text, type, name, null, 0, 0);
    }

    /** Stores a chat line, newest first, with an optional clan title, its colour and position. */
    public synchronized void sendMessage(String text, int type, String name, String clanTitle, int titleColour,
            int titlePosition) {
        // Shifts all six arrays down by one, dropping the oldest line at index 499; slot 0 then
        // takes the new line.
        System.arraycopy(chatMessages, 0, chatMessages, 1, 499);
        System.arraycopy(chatTypes, 0, chatTypes, 1, 499);
        System.arraycopy(chatNames, 0, chatNames, 1, 499);
        System.arraycopy(chatClanTitles, 0, chatClanTitles, 1, 499);
        System.arraycopy(chatTitlePositions, 0, chatTitlePositions, 1, 499);
        System.arraycopy(chatTitleColors, 0, chatTitleColors, 1, 499);
        chatMessages[0] = text;
        chatTypes[0] = type;
        chatNames[0] = name;
        chatClanTitles[0] = clanTitle;
        chatTitleColors[0] = titleColour;
        chatTitlePositions[0] = titlePosition;
        setChatDirty(true);
        // Private lines (types 3 and 7) store the sender under its name hash for replies, and show
        // a notification when the window exists but lacks focus. They require a non-null name.
        if (type == 3 || type == 7) {
            // A rank tag is cut off: "@cr12@Bob" gives length 6 and the sender "Bob".
            String sender = name.startsWith("@") ? name.substring(getRankTagLength(name)) : name;
            long hash = TextUtils.nameToLong(sender);
            privateNames.put(hash, sender);
            if (gameWindow != null && !gameWindow.isFocused()) {
                new Notification(sender, text, new MessagePrompt(this, hash, sender)).display();
            }
        }
    }

    public boolean isFriend(String name) {
        return friends.contains(name);
    }

    /** The length of the rank tag @crN@ at the start of a name: 6 for two digits. */
    public static int getRankTagLength(String name) {
        // Returns the index after the second '@': 5 for "@cr1@", 6 for "@cr12@", and 0 when there
        // is no second '@', which keeps the name whole.
        return name.indexOf('@', 1) + 1;
    }

    /** The icon number of a rank tag. */
    public static byte getRankIcon(String tag, boolean twoDigits) {
        // Parses the digits after "@cr": "@cr12@" with twoDigits gives 12.
        return Byte.parseByte(tag.substring(3, twoDigits ? 5 : 4));
    }

    /** Sets a skill's current and maximum level; hitpoints and prayer are the sampled stats. */
    public void setSkillLevel(int skill, int current, int maximum) {
        currentLevels[skill] = current;
        maximumLevels[skill] = maximum;
        // Only skills 3 and 5 feed the sampled stats.
        if (skill == 3) {
            primaryStat = current;
        } else if (skill == 5) {
            secondaryStat = current;
        }
    }

    // notes

    public static void setNoteText(int noteIndex, String text) {
        // An index equal to the list size appends the text with the default colour; a smaller
        // index replaces the text and keeps its colour.
        if (noteIndex == noteTexts.size()) {
            noteTexts.add(text);
            noteColours.add(NOTE_COLOUR);
        } else {
            noteTexts.set(noteIndex, text);
        }
        // Every change sends both whole lists to the server, provided a client and a server exist.
        sendNotes();
    }

    public static void setNoteColour(int noteIndex, int colour) {
        noteColours.set(noteIndex, colour);
        sendNotes();
    }

    public static void removeGroupSlots(int noteIndex) {
        // noteIndex is an int, so both removes pick the index overload, not the value overload.
        noteTexts.remove(noteIndex);
        noteColours.remove(noteIndex);
        sendNotes();
    }

    public static void resetNotes() {
        noteTexts.clear();
        noteColours.clear();
        sendNotes();
    }

    private static void sendNotes() {
        if (instance != null && instance.server != null) {
            instance.server.saveNotes(noteTexts, noteColours);
        }
    }

    /** A note handed back by the server at login. */
    public void restoreNote(String text, int colour) {
        // Appended without sendNotes, so restoring notes does not save them back to the server.
        noteTexts.add(text);
        noteColours.add(colour);
        notes.addNote(this, text, colour, false);
    }

    // window

    public static void openTab(String url) {
        // Opens the URL in the desktop browser; any failure is only printed.
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            System.err.println("Cannot open " + url + ": " + e);
        }
    }

    /** Writes the current screen as a PNG into the data folder, once a frame. */
    public void takeScreenshot() {
        // A second request in the same frame is ignored.
        if (screenshotCycle == cycle) {
            return;
        }
        screenshotCycle = cycle;
        // The name carries the time down to milliseconds, so screenshots taken in separate frames
        // get separate names.
        String name = "screenshot-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".png";
        try {
            dataFolder.mkdirs();
            ImageIO.write(screen, "png", new File(dataFolder, name));
            sendMessage("Screenshot saved as " + name + ".", 0, "");
        } catch (IOException e) {
            sendMessage("The screenshot could not be saved.", 0, "");
        }
    }

    // drawing

    public void drawScrollbar(int height, int thumbPos, int y, int x, int contentHeight, boolean unused,
            boolean transparent) {
        // A 16 px track, at half alpha when transparent.
        Rasterizer.drawAlphaBox(x, y, 16, height, 0x3e3529, transparent ? 128 : 256);
        // The thumb is proportional to the visible share, at least 8 px: height 100 over content
        // 400 gives 25.
        int thumbHeight = Math.max(8, height * height / Math.max(contentHeight, height));
        // The thumb offset is thumbPos scaled to the track and kept inside it: thumbPos 200 over
        // content 400 gives 50.
        int thumbY = y + Math.max(0, Math.min(height - thumbHeight, thumbPos * height / Math.max(contentHeight, 1)));
        Rasterizer.drawAlphaBox(x + 1, thumbY, 14, thumbHeight, 0x8a7350, 256);
    }

    /** Draws the open menu at its place on the canvas, in the current drawing target. */
    public void drawMenu() {
        // Menu coordinates are in canvas space; subtracting the current producer's origin places
        // the menu in whichever target is current.
        int x = menuX - ImageProducer.current.x;
        int y = menuY - ImageProducer.current.y;
        Rasterizer.drawAlphaBox(x, y, menuWidth, menuHeight, 0x5d5447, 256);
        Rasterizer.drawAlphaBox(x + 1, y + 1, menuWidth - 2, 16, 0, 256);
        Rasterizer.drawAlphaBox(x + 1, y + 18, menuWidth - 2, menuHeight - 19, 0, 256);
        chatFont.drawText("Choose Option", x + 3, y + 14, 0x5d5447, -1, false);
        for (int i = 0; i < menuCount; i++) {
            // Entry i sits at row menuCount - 1 - i, so the last entry is right under the title.
            // With 3 entries, entry 2 has its baseline at y + 31 and entry 0 at y + 61.
            int lineY = y + 31 + (menuCount - 1 - i) * 15;
            // The hover test runs in canvas space: a row spans from 13 px above its baseline to 2
            // px below it.
            boolean hovered = mouseX >= menuX && mouseX < menuX + menuWidth && mouseY > lineY + ImageProducer.current.y - 13
                    && mouseY <= lineY + ImageProducer.current.y + 2;
            chatFont.drawText(menuActions[i], x + 3, lineY, hovered ? 0xffff00 : 0xffffff, 0, false);
        }
    }

    /** Draws a widget tree at x, y (scroll moves it up) and keeps where each part was drawn. */
    public void drawInterface(int scroll, int x, Widget widget, int y) {
        // Records the canvas position where the widget was drawn.
        y -= scroll;
        widget.drawnX = x + ImageProducer.current.x;
        widget.drawnY = y + ImageProducer.current.y;
        // Text is drawn with its baseline 11 px below the widget top.
        if (widget.type == Widget.TEXT) {
            fontRenderer.drawText(widget.text, x, y + 11, widget.colour, 0, false);
        } else if (widget.type == Widget.BOX) {
            // Boxes take scrollHeight as their height.
            Rasterizer.drawAlphaBox(x, y, widget.width, widget.scrollHeight, widget.colour, 256);
        } else {
            // Containers clip to the overlap of their own bounds and the current clip, draw each
            // visible child with the container's own scroll, then restore the previous clip.
            int left = Rasterizer.clipLeft, top = Rasterizer.clipTop, right = Rasterizer.clipRight, bottom = Rasterizer.clipBottom;
            Rasterizer.setClip(Math.max(x, left), Math.max(y, top), Math.min(x + widget.width, right),
                    Math.min(y + widget.height, bottom));
            for (int i = 0; i < widget.children.length; i++) {
                Widget child = Widget.cache[widget.children[i]];
                if (!child.hidden) {
                    drawInterface(widget.scrollPosition, x + widget.childX[i], child, y + widget.childY[i]);
                }
            }
            Rasterizer.setClip(left, top, right, bottom);
        }
    }

    /** The centre of the minimap in the current drawing target. */
    private int[] minimapCentre() {
        boolean fixed = ChatComponent.isModeOne();
        // The map centre is the overlay origin, plus 35,10 in mode one or 11,5 otherwise, plus the
        // map radius of 76.
        return new int[] { overlay.getX() + (fixed ? 35 : 11) + 76, overlay.getY() + (fixed ? 10 : 5) + 76 };
    }

    /**
     * Draws an icon at offsets dx, dy from the local player in minimap pixels, turned by the
     * camera; icons past the edge of the map are not drawn.
     */
    public void drawMapIcon(Sprite icon, int dx, int dy) {
        drawOnMinimap(icon, dx, dy, false);
    }

    /** Draws a marker like drawMapIcon, held at the edge of the map when it lies past it. */
    public void drawMarker(Sprite icon, int dy, int dx) {
        // Takes dy before dx.
        drawOnMinimap(icon, dx, dy, true);
    }

    private void drawOnMinimap(Sprite icon, int dx, int dy, boolean holdAtEdge) {
        // The yaw runs in 2048 steps per turn, wrapped by & 2047, so 512 is a quarter turn. At yaw
        // 0, x = dx and y = -dy, so a positive dy is drawn upward.
        double radians = ((cameraYaw + yawOffset) & 2047) * Math.PI / 1024.0;
        double x = dx * Math.cos(radians) + dy * Math.sin(radians);
        double y = dx * Math.sin(radians) - dy * Math.cos(radians);
        double distance = Math.sqrt(x * x + y * y);
        // Beyond a radius of 70 the icon is dropped, or pulled back to the edge: dy 100 at yaw 0
        // gives y = -100, scaled to -70.
        if (distance > 70) {
            if (!holdAtEdge) {
                return;
            }
            x = x * 70 / distance;
            y = y * 70 / distance;
        }
        int[] centre = minimapCentre();
        icon.drawSprite(centre[0] + (int) x - icon.width / 2, centre[1] + (int) y - icon.height / 2);
    }

    /** Flashes the minimap white. */
    public void drawFlash() {
        int[] centre = minimapCentre();
        // Covers the 152 px square of the map in white at alpha 100.
        Rasterizer.drawAlphaBox(centre[0] - 76, centre[1] - 76, 152, 152, 0xffffff, 100);
    }
}
