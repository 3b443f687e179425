package zendalio;

import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class zendalio_2 extends MIDlet implements CommandListener {
    // Nokia soft key codes
    final int keyCenterSoft=-5;
    final int keyRightSoft=-7;
    final int keyLeftSoft=-6;

    final int tileWidth=40;
    final int tileHeight=20;
    final int boardOffset=2;
    int frameDelay=1;
    private List menuList,optionList;
    int screenWidth, screenHeight;
    static String recordStoreName="zendalio";
    static RecordStore recordStore=null;//RecordStore可以以二进制存储数据。
    String[] menuHelpLines={
            "游戏的最终目的是要",
            "在最后一关找到敌人",
            "太空基地的电脑芯片，",
            "",
            "敌人的太空基地到处",	"",
            "你驾驶你的飞船，",
            "要躲避敌人的飞船、",
            "电子闸门、等离子炮。",
            "你的飞船碰到墙壁、",
            "",
            "会有一定的伤害，",
            "在你右上角有显示飞",
            "", "", "用数字键1到9掌握方向，",
            "5键不是发射键，",
            "", "", "尽量少用斜角移动，",
            "要知道你的飞船是有",
            "引力及惯性的，",
            "", "版权 Example Soft"
    };
    String[] gameOverLines={
            "在游戏的最后一关找",
            "到‘黑色风暴’，小心",
            "你的飞船遭到破坏。",
    };
    String labels[]={
            "开始游戏","选关","帮助","退出","继续",
            "菜单","重玩","下一关","返回","确定",
            "暂停","用时：","秒","zendalio","Example Soft","菜单"
    };
    int menuState=0;
    int stopped=0;
    int level=1;
    int maxLevel=2;
    int menuCursor=0;
    int viewCols,viewRows,viewMinCol,viewMinRow,centerX,centerY;
    /* miscellaneous game state variables */
    int crashed=0, steerInput=0, thrustInput=0;
    int velocityX=0,velocityY=0,steerPressed=0,thrustPressed=0;
    int animFrame=0, tick=0, damage=0, shipDrawOffsetX=0, shipDrawOffsetY=0;
    int facing=0, blinkTimer=0, enemyCount=0, bounceStep=0;
    int pulseStep=0,pulsePhase=0,viewHalfWidth,viewHalfHeight;
    int menuScroll=0;
    int[] enemyX=new int[85],enemyY=new int[85],enemyDir=new int[85];
    int[] enemyType=new int[85];
    int[] chipX=new int[5],chipY=new int[5],chipActive=new int[5];
    int chipCount=0,chipsCollected=0,exitCol,exitRow;
    int boardWidth=28, boardHeight=17;
    int shipCellX, shipCellY, spareFlag, spareValue;
    int shipX, shipY, shipOffsetX=0, shipOffsetY=0;
    int[][] board = new int[28][18];
    Image[] images=new Image[20];
    Random rnd = new Random();
    int gameState=0;
    int spareCounter=0;
    String[] levelData={
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            ""
    };
    
    private boolean exitRequested=true;
    private Display display;
    private GameCanvas gameCanvas;
    private MenuCanvas menuCanvas;
    private EndingCanvas endingCanvas;
    private long elapsedMillis, lastFrameTime, frameCount, pauseStart;
    private GameThread gameThread;
    
    public static void main(String[] args) {}
    
    public zendalio_2() {
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this);
        menuCanvas = new MenuCanvas(this);
        endingCanvas = new EndingCanvas(this);
        try {
            images[0] = Image.createImage("/ship_16.png");//飞船图片
            images[1] = Image.createImage("/title.png");//结束和提示图片
            images[2] = Image.createImage("/igni.png");//飞行中火焰图片
            images[4] = Image.createImage("/back.png");
            images[5] = Image.createImage("/tile.png");
            images[6] = Image.createImage("/vortex.png");
            images[7] = Image.createImage("/chip.png");
            images[8] = Image.createImage("/smallchip.png");
            images[10] = Image.createImage("/en_16.png");
            images[11] = Image.createImage("/en2_16.png");
            images[12] = Image.createImage("/en3_16.png");//炮台图片
            images[13] = Image.createImage("/bullet.png"); //子弹图片
            images[15] = Image.createImage("/bar.png");
            images[16] = Image.createImage("/arrow.png");
        }
        catch(Exception e) {
            System.out.println("Error: "+e.getMessage());}
        loadProgress();
        screenWidth=gameCanvas.getWidth();
        screenHeight=gameCanvas.getHeight();
        centerX=screenWidth/2;
        centerY=screenHeight/2;
        viewHalfWidth=centerX+30;
        viewHalfHeight=centerY+20;
        viewCols=screenWidth/tileWidth+2;
        viewMinCol=-1*(viewCols/2-1);
        viewRows=screenHeight/tileHeight+1;
        viewMinRow=-1*(viewRows/2-1);
        display.setCurrent(menuCanvas);
    }
    protected void startApp() {}
    protected void pauseApp() {}
    
    protected void destroyApp(boolean unconditional) {
        exitRequested = true;
        saveProgress();
        display.setCurrent(null);
        notifyDestroyed();
    }
    
    public void loadProgress() {
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, false);
            try {
                byte[] raw = recordStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(raw);
                DataInputStream input = new DataInputStream(bais);
                maxLevel = input.readInt();
            } catch (IOException e) {System.out.println(e);}
            recordStore.closeRecordStore();
        }
        catch(RecordStoreNotFoundException e) {System.out.println(e);}
        catch(Exception e) {System.out.println("Error: "+e.getMessage());}
    }
    
    public void clearKeys() {
    }
    
    //把进度存入本地
    public void saveProgress() {
        try {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            int rsSize=recordStore.getNumRecords();
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(baos);
                output.writeInt(maxLevel);
                byte[] raw = baos.toByteArray();
                if(rsSize==0)
                    recordStore.addRecord(raw,0,raw.length);
                else
                    recordStore.setRecord(1,raw,0,raw.length);
            }
            catch(IOException e)
            {System.out.println("IOException: "+e);}
            recordStore.closeRecordStore();}
        catch(RecordStoreFullException e){}
        catch(RecordStoreNotFoundException e){}
        catch(RecordStoreException e){}
    }
    public void refreshList(int selected)
    {  
        menuList.set(1,labels[1]+level,null);
        
        menuList.setSelectedIndex(selected,true);}
    
    public void commandAction(Command cmd, Displayable d) {
    }
    
    public void startGame() {
        images[4] = Image.createImage(1,1);
        images[5] = Image.createImage(1,1);
        System.gc();
        try {
            if(level%2 ==0){
                images[4] = Image.createImage("/back.png");
                images[5] = Image.createImage("/tile.png");
            }
            if(level%2 ==1){
                images[4] = Image.createImage("/back.png");
                images[5] = Image.createImage("/tile_2.png");
            }
        }
        catch(Exception e) {
            System.out.println("Error: "+e.getMessage());}
        System.gc();
        gameState=0;
        gameThread=new GameThread(this);
        elapsedMillis=System.currentTimeMillis();
        frameCount=0;
        display.setCurrent(gameCanvas);
        exitRequested = false;
        stopped=0;
        gameThread.start();
    }
    static class GameThread extends Thread {
        void loadLevel() {
            game.shipX=50;
            game.shipY=70;
            game.shipCellX=game.shipX/game.tileWidth;
            game.shipCellY=game.shipY/game.tileHeight;
            game.damage=0;
            game.crashed=0;
            game.facing=0;
            game.animFrame=0;
            game.tick=0;
            game.blinkTimer=0;
            game.shipOffsetX=0;
            game.shipOffsetY=0;
            game.steerInput=0;
            game.thrustInput=0;
            game.velocityX=0;
            game.velocityY=0;
            game.shipDrawOffsetX=0;
            game.shipDrawOffsetY=0;
            game.bounceStep=0;
            game.enemyCount=0;
            game.chipCount=0;
            game.chipsCollected=0;
            
            for (int colIdx=0; colIdx<game.boardWidth; colIdx++) {
                for (int rowIdx=0; rowIdx<game.boardHeight; rowIdx++) {
                    // rows outside 2..14 are solid wall
                    if(rowIdx<game.boardOffset || rowIdx>14)
                        game.board[colIdx][rowIdx] = 2;
                    else {
                        // one character per cell: below 7 a tile, 7 the exit, below 16 an enemy, else a chip
                        if(game.levelData[game.level].charAt(colIdx+game.boardWidth*(rowIdx-game.boardOffset))<7)
                            game.board[colIdx][rowIdx]=game.levelData[game.level].charAt(colIdx+game.boardWidth*(rowIdx-game.boardOffset));
                        else if(game.levelData[game.level].charAt(colIdx+game.boardWidth*(rowIdx-game.boardOffset))==7) {
                            game.board[colIdx][rowIdx]=0;
                            game.exitCol=colIdx;game.exitRow=rowIdx;
                        }
                        else if(game.levelData[game.level].charAt(colIdx+game.boardWidth*(rowIdx-game.boardOffset))<16) {
                            game.board[colIdx][rowIdx]=0;
                            game.enemyX[game.enemyCount]=colIdx*game.tileWidth;
                            game.enemyY[game.enemyCount]=rowIdx*game.tileHeight-7;
                            game.enemyDir[game.enemyCount]=1;
                            game.enemyType[game.enemyCount]=game.levelData[game.level].charAt(colIdx+game.boardWidth*(rowIdx-game.boardOffset))-8;
                            if(game.enemyType[game.enemyCount]>1) {
                                // turrets get a following slot for their bullet
                                if(game.enemyType[game.enemyCount]==2)game.enemyY[game.enemyCount]+=4;
                                if(game.enemyType[game.enemyCount]==3)game.enemyY[game.enemyCount]-=6;
                                game.enemyCount++;
                                game.enemyType[game.enemyCount]=4;
                                game.enemyX[game.enemyCount]=0;
                                game.enemyY[game.enemyCount]=0;
                            }
                            game.enemyCount++;
                        }
                        else {
                            game.board[colIdx][rowIdx]=0;
                            game.chipX[game.chipCount]=colIdx*game.tileWidth+10;
                            game.chipY[game.chipCount]=rowIdx*game.tileHeight-11;
                            game.chipActive[game.chipCount]=1;
                            game.chipCount++;
                        }
                    }}}}
        public GameThread(zendalio_2 game) {
            this.game=game;
            loadLevel();
        }
        
        public void updatePhysics() {
            if(game.bounceStep>0) {
                game.bounceStep++;
                if(game.bounceStep==10) game.exitRequested=true;
            }
            int rowTop    = (game.shipY+4)/game.tileHeight;
            int rowBottom = (game.shipY+19)/game.tileHeight;
            int rowUpper  = (game.shipY+7)/game.tileHeight;
            int rowLower  = (game.shipY+16)/game.tileHeight;
            int topLeft     = game.board[(game.shipX-3)/game.tileWidth][rowTop];
            int topRight    = game.board[(game.shipX+12)/game.tileWidth][rowTop];
            int rightUpper  = game.board[(game.shipX+15)/game.tileWidth][rowUpper];
            int rightLower  = game.board[(game.shipX+15)/game.tileWidth][rowLower];
            int bottomLeft  = game.board[(game.shipX-3)/game.tileWidth][rowBottom];
            int bottomRight = game.board[(game.shipX+12)/game.tileWidth][rowBottom];
            int leftUpper   = game.board[(game.shipX-6)/game.tileWidth][rowUpper];
            int leftLower   = game.board[(game.shipX-6)/game.tileWidth][rowLower];
            if(topLeft!=7 && rightUpper!=7 && bottomLeft!=7 && leftUpper!=7
                    && topRight!=7 && rightLower!=7 && bottomRight!=7 && leftLower!=7) {
                // blocked by wall
                if(topLeft>1 || topRight>1 || bottomLeft>1 || bottomRight>1) {
                    game.shipY+=game.velocityY;
                    if(Math.abs(game.velocityY)>3) {game.damage++;game.velocityY=game.velocityY>>2;}
                    else if(Math.abs(game.velocityY)>1) {game.damage++;game.velocityY=game.velocityY>>1;}
                    else if(Math.abs(game.velocityY)>0) {game.damage++;}
                    if(game.velocityY==0 && (topLeft>1 || topRight>1)) game.shipY++;
                    if(game.velocityY==0 && (bottomLeft>1 || bottomRight>1)) game.shipY--;
                    game.velocityY=game.velocityY*-1;
                }
                if(rightUpper>1 || rightLower>1 || leftUpper>1 || leftLower>1) {
                    game.shipX-=game.velocityX;
                    if(Math.abs(game.velocityX)>3) {game.damage++;game.velocityX=game.velocityX>>2;}
                    else if(Math.abs(game.velocityX)>1) {game.damage++;game.velocityX=game.velocityX>>1;}
                    else if(Math.abs(game.velocityX)>0) {game.damage++;}
                    game.velocityX=game.velocityX*-1;
                }
                if(game.damage>25) game.damage = 26;
                if(game.damage>25 && game.bounceStep==0) {game.crashed=1;game.bounceStep=1;}
            } else {
                // reached the opened exit: chipsCollected now counts down to the end of the level
                if(game.chipsCollected>-1) game.chipsCollected=-1;
                game.crashed=0;
            }
            if(game.chipsCollected<0) game.chipsCollected--;
            if(game.chipsCollected<-3) game.exitRequested=true;
        }
        
        public void updateEnemies() {
            int enemy,chip;
            for(enemy=0;enemy<game.enemyCount;enemy++) {
                int enemyDistY,enemyDistX;
                enemyDistX=Math.abs(game.shipX-(game.enemyX[enemy]+10));
                enemyDistY=Math.abs(game.shipY-(game.enemyY[enemy]+5));
                if(enemyDistY<10 && enemyDistX<15) { game.damage+=2;} //更新损坏值
                if(game.enemyType[game.enemyCount>enemy?enemy:enemy]==0) {
                    // turn around when either end of the underside touches a wall
                    if(game.board[game.enemyX[enemy]/game.tileWidth][game.enemyY[enemy]/game.tileHeight+1]>1 ||
                            game.board[(game.enemyX[enemy]+30)/game.tileWidth][game.enemyY[enemy]/game.tileHeight+1]>1)
                    {game.enemyDir[enemy]*=-1;}
                    game.enemyX[enemy]+=game.enemyDir[enemy];
                }
                if(game.enemyType[enemy]==5) {
                    game.enemyX[enemy]+=game.enemyDir[enemy];
                    game.enemyY[enemy]--;
                    if(game.enemyX[enemy]>0&&game.enemyX[enemy]<1080&&game.enemyY[enemy]>0&&game.enemyY[enemy]<340) {
                        if(game.board[game.enemyX[enemy]/game.tileWidth][game.enemyY[enemy]/game.tileHeight+1]>1 ||
                                game.board[(game.enemyX[enemy]+30)/game.tileWidth][game.enemyY[enemy]/game.tileHeight+1]>1)
                        {game.enemyDir[enemy]=2;}
                    }
                }
                if(game.enemyType[enemy]==6) {
                    game.enemyX[enemy]+=game.enemyDir[enemy];
                    game.enemyY[enemy]++;
                    if(game.enemyX[enemy]>0&&game.enemyX[enemy]<1080&&game.enemyY[enemy]>0&&game.enemyY[enemy]<340) {
                        if(game.board[game.enemyX[enemy]/game.tileWidth][game.enemyY[enemy]/game.tileHeight+1]>1 ||
                                game.board[(game.enemyX[enemy]+30)/game.tileWidth][game.enemyY[enemy]/game.tileHeight+1]>1)
                        {game.enemyDir[enemy]=2;}
                    }
                }
                if(game.tick==89) {//控制发射频率
                    if(game.enemyType[enemy]==2) {
                        game.enemyX[enemy+1]=game.enemyX[enemy]+6;
                        game.enemyY[enemy+1]=game.enemyY[enemy]+3;
                        game.enemyType[enemy+1]=5;}
                    if(game.enemyType[enemy]==3) {
                        game.enemyX[enemy+1]=game.enemyX[enemy]+6;
                        game.enemyY[enemy+1]=game.enemyY[enemy]-2;
                        game.enemyType[enemy+1]=6;}
                    if(game.enemyType[enemy+1]>4 && game.shipX-(game.enemyX[enemy+1]-6)<-16) {
                        game.enemyDir[enemy+1]=-1;}
                    if(game.enemyType[enemy+1]>4 && game.shipX-(game.enemyX[enemy+1]-6)>24) {
                        game.enemyDir[enemy+1]=1;}
                    if(game.enemyType[enemy+1]>4 && game.shipX-(game.enemyX[enemy+1]-6)>-17 && game.shipX-(game.enemyX[enemy+1]-6)<25) {
                        game.enemyDir[enemy+1]=0;}
                }
            }
            for(chip=0;chip<game.chipCount;chip++) {
                if(game.chipActive[chip]==1) {
                    int chipDistX=Math.abs(game.shipX-(game.chipX[chip]+12));
                    int chipDistY=Math.abs(game.shipY-(game.chipY[chip]+7));
                    if(chipDistY<13 && chipDistX<17) {
                        game.chipActive[chip]=0;
                        game.chipsCollected++;
                        // all chips taken: open the exit
                        if(game.chipsCollected==game.chipCount) game.board[game.exitCol][game.exitRow]=7;
                    }
                }}
            if(game.damage>25) game.damage = 26;
        }
        
        public void run() {
            if(game.level==1) game.gameState=1;
            else game.gameState=2;
            game.elapsedMillis=System.currentTimeMillis();
            while(!game.exitRequested && game.stopped==0) {
                
                if(game.gameState==1) {
                    if(game.steerInput!=0 ||game.thrustInput!=0||game.steerPressed!=0 ||game.thrustPressed!=0) game.gameState=2;
                }
                
                while(game.gameState==10) {
                    game.gameCanvas.repaint();
                    game.gameCanvas.serviceRepaints();
                    try { Thread.sleep(100); } catch(Exception e) {}
                }
                
                game.animFrame=(game.animFrame+1)%2;
                game.tick=(game.tick+1)%90;
                if(game.pulsePhase==0) game.pulseStep=1;
                if(game.pulsePhase==2) game.pulseStep=-1;
                game.pulsePhase+=game.pulseStep;
                game.blinkTimer=(game.blinkTimer+1)%45;
                if(game.blinkTimer==0) {
                    for (int colIdx=0; colIdx<game.boardWidth; colIdx++) {
                        for (int rowIdx=0; rowIdx<game.boardHeight; rowIdx++) {
                            // swap tiles 1 and 3
                            if(game.board[colIdx][rowIdx] ==3) game.board[colIdx][rowIdx] =-1;
                            if(game.board[colIdx][rowIdx] ==1) game.board[colIdx][rowIdx] =-2;
                            if(game.board[colIdx][rowIdx] ==-1) game.board[colIdx][rowIdx] =1;
                            if(game.board[colIdx][rowIdx] ==-2) game.board[colIdx][rowIdx] =3;
                        }}
                }
                if(game.steerInput==1 ||game.steerPressed==1) game.velocityX++;//控制产生速度的代码段
                if(game.steerInput==-1 ||game.steerPressed==-1) game.velocityX--;
                if(game.thrustInput==1 ||game.thrustPressed==1) game.velocityY++;
                if(game.thrustInput==-1 ||game.thrustPressed==-1) game.velocityY--;
                if(game.steerInput<0) game.facing=1;
                if(game.steerInput>0) game.facing=0;
                game.steerPressed=0;
                game.thrustPressed=0;
                game.shipX+=game.velocityX;
                game.shipY-=game.velocityY;
                game.shipCellX=game.shipX/game.tileWidth;
                game.shipCellY=game.shipY/game.tileHeight;
                game.shipOffsetX=game.shipX%game.tileWidth;
                game.shipOffsetY=game.shipY%game.tileHeight;
                updatePhysics();
                updateEnemies();
                if(Math.abs(game.velocityY)>Math.abs(game.velocityX)) {
                    if(game.velocityY>0) {game.shipDrawOffsetX=-32;game.shipDrawOffsetY=-48*game.facing;}
                    if(game.velocityY<0) {game.shipDrawOffsetX=-32;game.shipDrawOffsetY=-24-48*game.facing;}}
                else {game.shipDrawOffsetX=0;game.shipDrawOffsetY=-96*game.facing;}
                if(game.bounceStep>0) switch(game.bounceStep) {
                    case 1:case 2:game.shipDrawOffsetX=0;game.shipDrawOffsetY=-24;break;
                    case 3:case 4:game.shipDrawOffsetX=0;game.shipDrawOffsetY=-48;break;
                    case 5:case 6:game.shipDrawOffsetX=0;game.shipDrawOffsetY=-72;break;
                    case 7:case 8:game.shipDrawOffsetX=-32;game.shipDrawOffsetY=-96;break;
                    default:game.shipDrawOffsetX=0;game.shipDrawOffsetY=-120;break;}
                if(game.exitRequested) {
                    if(game.crashed==0 && game.maxLevel<game.level && game.level <25) game.maxLevel = game.level + 1;
                    
                    game.elapsedMillis=(System.currentTimeMillis()-game.elapsedMillis);
                    
                    game.display.setCurrent(game.endingCanvas);
                    return;
                }
                try { Thread.sleep(game.frameDelay); } catch(Exception e) {}
                game.gameCanvas.repaint();
                game.gameCanvas.serviceRepaints();
            }
            game.display.setCurrent(game.menuCanvas);
        }
        private final zendalio_2 game;
    }
    ////////////////////////////////////////////////////////////////////////////
    static class MenuCanvas extends FullCanvas {
        Font font;
        MenuCanvas(zendalio_2 game) {
            font=Font.getFont(32,0,Font.SIZE_SMALL);
            this.game=game;
        }
        public void keyPressed(int c) {
            int keyL=0;
            try {keyL=getGameAction(c);}catch(Exception e){}
            if(game.menuState==0) {
                game.menuState=100;
            }
            else if(game.menuState==100) {
                if(c==game.keyLeftSoft) {
                    if(game.menuCursor==0 )  game.startGame();//play
                    if(game.menuCursor==1 ) {game.level=(game.level+1) % (game.maxLevel+1);if(game.level==0) game.level=1;}//stage
                    if(game.menuCursor==2)  game.menuState=1;}//help
                else if(c==game.keyCenterSoft || c==game.keyRightSoft) game.destroyApp(false);
                else if(keyL==Canvas.DOWN) {if(game.menuCursor<2) game.menuCursor++;}
                else if(keyL==Canvas.UP) {if(game.menuCursor>0) game.menuCursor--;}
                else if(keyL==Canvas.LEFT) {game.level=(game.level-1) % (game.maxLevel+1);if(game.level<1) game.level+=game.maxLevel;}
                else if(keyL==Canvas.RIGHT) {game.level=(game.level+1) % (game.maxLevel+1);if(game.level==0) game.level=1;}
            } else {
                if(c==game.keyLeftSoft) game.menuState=100;
                else if(keyL==Canvas.DOWN) {if(game.menuScroll+5<game.menuHelpLines.length) game.menuScroll++;}
                else if(keyL==Canvas.UP && game.menuScroll>0 ) game.menuScroll--;
            }
            game.menuCanvas.repaint();
        }
        public void paint(Graphics g) {
            g.setColor(255,255,255);
            g.fillRect(0, 0,game.screenWidth, game.screenHeight);
            g.setColor(0,0,0);
            g.setFont(Font.getFont(0,Font.STYLE_BOLD,Font.SIZE_SMALL));
            if(game.menuState>0 && game.menuState<100) {
                g.setColor(255,0,0);
                g.setColor(4,32,255);
                //print lines from the menuScroll section
                for (int icnt=0;icnt<5;icnt++)
                    g.drawString(game.menuHelpLines[icnt+game.menuScroll],3,1+(14)*(icnt+1),Graphics.TOP|Graphics.LEFT);
                // show only the arrow half that points where scrolling is still possible
                if(game.menuScroll==0)
                    g.setClip((game.screenWidth/2)-6, game.screenHeight-7,11, 6);
                if(game.menuScroll+5==game.menuHelpLines.length)
                    g.setClip((game.screenWidth/2)-6, game.screenHeight-13,11, 6);
                g.drawImage(game.images[16],game.screenWidth/2, game.screenHeight-13,Graphics.HCENTER | Graphics.TOP);
                g.setClip(0, 0, game.screenWidth, game.screenHeight);
                g.setColor(0,0,0);
                g.drawString(game.labels[8],3,game.screenHeight-2,Graphics.BOTTOM|Graphics.LEFT);
                
                return;
            }
            if(game.menuState==0)
                g.drawImage(game.images[1], 0,0, Graphics.TOP | Graphics.LEFT);
            if(game.menuState==100) {
                g.setColor(0x00EFEFEF);
                g.fillRect(0,1,game.screenWidth,18);
                g.setColor(0x00DFDFDF);
                g.drawLine(0,1+18,game.screenWidth,1+18);
                g.setColor(0, 64, 64);
                g.setFont(Font.getFont(0,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                g.drawString(game.labels[13], 10, 1, Graphics.LEFT | Graphics.TOP);
                g.drawString(game.labels[14], game.screenWidth/2, 1, Graphics.LEFT | Graphics.TOP);
                g.setColor(0x006060ff);
                g.drawLine(0,22+22*game.menuCursor,game.screenWidth,22+22*game.menuCursor);
                g.setColor(0x000000ff);
                g.fillRect(0,23+22*game.menuCursor,game.screenWidth,22);
                g.setColor(0x000000c0);
                g.drawLine(0,22+21+22*game.menuCursor,game.screenWidth,22+21+22*game.menuCursor);
                g.setColor(0x00000000);
                g.setFont(Font.getFont(0,Font.STYLE_PLAIN,Font.SIZE_MEDIUM));
                for (int icnt=0;icnt<3;icnt++) {
                    if(icnt==game.menuCursor) g.setColor(0x00ffffff);
                    g.drawString(game.labels[icnt], 2,25+22*icnt,Graphics.LEFT | Graphics.TOP);
                    if(icnt==1)
                    { g.drawString(" <"+game.level+">", game.screenWidth-2,
                            25+22*icnt,
                            Graphics.RIGHT | Graphics.TOP );}
                    if(icnt==game.menuCursor) g.setColor(0x00000000);
                }
                
                g.setFont(Font.getFont(0,Font.STYLE_BOLD,Font.SIZE_SMALL));
                g.setColor(0, 0, 0);
                g.drawString(game.labels[9], 3, game.screenHeight-2, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(game.labels[3], game.screenWidth-3, game.screenHeight-2, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            }
        }
        private final zendalio_2 game;
    }
    ////////////////////////////////////////////////////////////////////////////
    static class EndingCanvas extends FullCanvas {
        Font font;
        EndingCanvas(zendalio_2 game) {
            font=Font.getFont(32,0,Font.SIZE_SMALL);
            this.game=game;
        }
        public void keyPressed(int c) {
            try {getGameAction(c);}catch(Exception e){}
            if(c==game.keyCenterSoft || c==game.keyRightSoft) {
                if(game.crashed==0) game.clearKeys();
                game.display.setCurrent(game.menuCanvas);
            } else if(c==game.keyLeftSoft) {
                if(game.crashed==0)
                {game.clearKeys();
                if(game.level<25)game.level++;
                game.startGame();
                }
                
                if(game.crashed==1)game.startGame();
            }
        }
        public void paint(Graphics g) {
            try {
                game.images[1] = Image.createImage(1,1);
                System.gc();
                if(game.crashed==0 && game.level <25)game.images[1] = Image.createImage("/ending2.png");
                else if(game.crashed==0 && game.level ==25)
                {game.images[1] = Image.createImage("/ending3.png");
                }
                else game.images[1] = Image.createImage("/ending.png");
                
                System.gc();
            }
            catch(Exception e) {
                System.out.println("Error: "+e.getMessage());}
            g.drawImage(game.images[1], 0,0, Graphics.TOP | Graphics.LEFT);
            
            g.setFont(Font.getFont(0,Font.STYLE_BOLD,Font.SIZE_SMALL));
            g.setColor(0, 255, 255);
            
            if(game.crashed==0) {
                if(game.level==25)g.drawString(game.labels[6],2,game.screenHeight-2,Graphics.BOTTOM | Graphics.LEFT);
                else g.drawString(game.labels[7],2,game.screenHeight-2,Graphics.BOTTOM | Graphics.LEFT);
                g.setColor(0,0,0);
                // dark outline around the time text
                for (int ir=-1; ir<2; ir++){
                    for (int ic=-1; ic<2; ic++){
                        g.drawString((game.labels[11])
                                +game.elapsedMillis/1000+"."
                                +(game.elapsedMillis/100)%10+game.labels[12],
                                game.screenWidth/2+ir,game.screenHeight-23+ic,
                                Graphics.TOP|Graphics.HCENTER);
                    }
                }
                g.setColor(0xffffff);
                
                g.drawString((game.labels[11]) +game.elapsedMillis/1000+"."
                        +(game.elapsedMillis/100)%10+game.labels[12],
                        game.screenWidth/2,game.screenHeight-23,
                        Graphics.TOP|Graphics.HCENTER);
            }
            else g.drawString(game.labels[6],2,game.screenHeight-2,Graphics.BOTTOM | Graphics.LEFT);
            
            g.setColor(0, 255, 255);
            g.drawString(game.labels[5],game.screenWidth-3,game.screenHeight-2,Graphics.BOTTOM | Graphics.RIGHT);
        }
        private final zendalio_2 game;
    }
    ////////////////////////////////////////////////////////////////////////////
    static class GameCanvas extends FullCanvas {
        Font font;
        GameCanvas(zendalio_2 game) {
            font=Font.getFont(32,0,Font.SIZE_SMALL);
            this.game=game;
        }
        public void keyPressed(int keyCode) {
            int keyL=0;
            try {keyL=getGameAction(keyCode);}catch(Exception e){}
            if(game.gameState==10) {
                if(keyCode==game.keyCenterSoft ||keyCode==game.keyRightSoft) {game.stopped=1;game.gameState=11;}
                else if(keyCode==game.keyLeftSoft) game.gameState=2;
                return;
            }
            if(keyL==Canvas.RIGHT && keyCode!=game.keyCenterSoft) {game.steerInput=1;game.steerPressed=1;}
            else if(keyL==Canvas.LEFT && keyCode!=game.keyLeftSoft) {game.steerInput=-1;game.steerPressed=-1;}
            else if(keyL==Canvas.DOWN || keyCode==Canvas.KEY_NUM5) {game.thrustInput=-1;game.thrustPressed=-1;}
            else if(keyL==Canvas.UP) {game.thrustInput=1;game.thrustPressed=1;}
            else if(keyCode==Canvas.KEY_NUM1) {game.thrustInput=1;game.steerInput=-1;}
            else if(keyCode==Canvas.KEY_NUM3) {game.thrustInput=1;game.steerInput=1;}
            else if(keyCode==Canvas.KEY_NUM7) {game.thrustInput=-1;game.steerInput=-1;}
            else if(keyCode==Canvas.KEY_NUM9) {game.thrustInput=-1;game.steerInput=1;}
            else if(keyCode==game.keyLeftSoft ||keyCode==game.keyCenterSoft) {game.gameState=10;}
        }
        public void keyReleased(int keyCode) {
            int keyL=0;
            try {keyL=getGameAction(keyCode);}catch(Exception e){}
            if(keyL==Canvas.RIGHT ||keyL==Canvas.LEFT) {game.steerInput=0;}
            else if(keyL==Canvas.DOWN ||keyL==Canvas.UP) {game.thrustInput=0;}
            else game.steerInput=game.thrustInput=0;
        }
        public void paint(Graphics g) {
            g.setFont(Font.getFont(0,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
            if(game.gameState==10) {   // pause screen
                g.setColor(0xffffff);
                g.fillRect(0, 0,game.screenWidth, game.screenHeight);
                g.setColor(0x00EFEFEF);
                g.fillRect(0,1,game.screenWidth,18);
                g.setColor(0x00DFDFDF);
                g.drawLine(0,1+18,game.screenWidth,1+18);
                g.setColor(0, 64, 64);
                g.setFont(Font.getFont(0,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
                
                g.drawString(game.labels[13], 10, 1, Graphics.LEFT | Graphics.TOP);
                g.drawString(game.labels[14], game.screenWidth/2, 1, Graphics.LEFT | Graphics.TOP);
                
                g.setColor(0x6060ff);
                
                g.drawString(game.labels[10], game.screenWidth/2, game.screenHeight/2-5,     Graphics.TOP | Graphics.HCENTER);
                
                g.setFont(Font.getFont(0,Font.STYLE_BOLD,Font.SIZE_SMALL));
                g.setColor(0, 0, 0);
                g.drawString(game.labels[4],  3, game.screenHeight-2, Graphics.BOTTOM | Graphics.LEFT);
                g.drawString(game.labels[15], game.screenWidth-3, game.screenHeight-2, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            }
            else g.drawImage(game.images[4],   -game.shipOffsetX/2, -game.shipOffsetY/2,Graphics.TOP |Graphics.LEFT);
            
            for (int colIdx=game.viewMinCol; colIdx<game.viewCols; colIdx++) {
                for (int rowIdx=game.viewMinRow; rowIdx<game.viewRows; rowIdx++) {
                    if(game.shipCellX+colIdx>0 && game.shipCellX+colIdx<game.boardWidth+1 && game.shipCellY+rowIdx>0 && game.shipCellY+rowIdx<game.boardHeight+1) {
                        g.setClip(colIdx*game.tileWidth-game.shipOffsetX+20, rowIdx*game.tileHeight-game.shipOffsetY+26+4, game.tileWidth+4, game.tileHeight+4);
                        // source offset of the tile in the tile sheet
                        int sx=(game.tileWidth+4)*(game.board[game.shipCellX+colIdx-1][game.shipCellY+rowIdx-1]%2);
                        int sy=(game.tileHeight+4)*(game.board[game.shipCellX+colIdx-1][game.shipCellY+rowIdx-1]/2);
                        if((sy==0 && sx==0)) continue;
                        if(sy==3*(game.tileHeight+4) && sx==1*(game.tileWidth+4)) {//动画
                            g.drawImage(game.images[6],
                                    colIdx*game.tileWidth-game.shipOffsetX+20,
                                    (rowIdx*game.tileHeight+4)-game.animFrame*(game.tileHeight+4)-game.shipOffsetY+26,
                                    Graphics.TOP | Graphics.LEFT);
                        } else
                            g.drawImage(game.images[5],
                                    (colIdx*game.tileWidth-sx)-game.shipOffsetX+20,
                                    (rowIdx*game.tileHeight+4)-sy-game.shipOffsetY+26,
                                    Graphics.TOP | Graphics.LEFT);
                    }}}
            for(int enemy=0;enemy<game.enemyCount;enemy++) {
                if(Math.abs(game.enemyX[enemy]-game.shipX)<game.viewHalfWidth && Math.abs(game.enemyY[enemy]-game.shipY)<game.viewHalfHeight) {
                    if(game.enemyType[enemy]==0) {
                        g.setClip(game.centerX-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy])),32,19);
                        if(game.enemyDir[enemy]>0) g.drawImage(game.images[11],game.centerX-32-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy]))- 19*game.pulsePhase,Graphics.TOP|Graphics.LEFT);
                        else g.drawImage(game.images[11],game.centerX-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy]))- 19*game.pulsePhase,Graphics.TOP|Graphics.LEFT);
                    }
                    if(game.enemyType[enemy]==1) {
                        g.setClip(game.centerX-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy])),15,15);
                        g.drawImage(game.images[10],game.centerX-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy]))- 15*game.pulsePhase,Graphics.TOP|Graphics.LEFT);
                    }
                    if(game.enemyType[enemy]==2) {
                        // turret frame depends on where the ship is
                        int o=0;
                        if(game.shipX-(game.enemyX[enemy])<-16)  o=17;
                        if(game.shipX-(game.enemyX[enemy])>24) o=34;
                        if(game.shipX-(game.enemyX[enemy])>-17 && game.shipX-(game.enemyX[enemy])<25) o=0;
                        g.setClip(game.centerX-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy])),21,17);
                        g.drawImage(game.images[12],game.centerX-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy]))-o-4,Graphics.TOP|Graphics.LEFT);
                    }
                    if(game.enemyType[enemy]==3) {
                        int o=0;
                        if(game.shipX-(game.enemyX[enemy])<-16)  o=17;
                        if(game.shipX-(game.enemyX[enemy])>24) o=34;
                        if(game.shipX-(game.enemyX[enemy])>-17 && game.shipX-(game.enemyX[enemy])<25) o=0;
                        g.setClip(game.centerX-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy])),21,17);
                        g.drawImage(game.images[12],game.centerX-17-(game.shipX-(game.enemyX[enemy])),game.centerY-(game.shipY-(game.enemyY[enemy]))-o,Graphics.TOP|Graphics.LEFT);
                    }
                    if(game.enemyType[enemy]>4 && game.enemyDir[enemy]!=2) {
                        g.setClip(game.centerX-2-(game.shipX-(game.enemyX[enemy])),game.centerY-2-(game.shipY-(game.enemyY[enemy])),9,9);
                        g.drawImage(game.images[13],game.centerX-2-(game.shipX-(game.enemyX[enemy])),game.centerY-2-(game.shipY-(game.enemyY[enemy])),Graphics.TOP|Graphics.LEFT);
                    }
                }
            }
            for(int chip=0;chip<game.chipCount;chip++)
                if(game.chipActive[chip]==1 &&
                        Math.abs(game.chipX[chip]-game.shipX)<game.viewHalfWidth &&
                        Math.abs(game.chipY[chip]-game.shipY)<game.viewHalfHeight) {
                    g.setClip(game.centerX-(game.shipX-(game.chipX[chip])),game.centerY-(game.shipY-(game.chipY[chip])),24,18);
                    g.drawImage(game.images[7],game.centerX-(game.shipX-(game.chipX[chip])),game.centerY-(game.shipY-(game.chipY[chip])),Graphics.TOP|Graphics.LEFT);
                }
            
            g.setClip(game.centerX-14,game.centerY-10,32,24);
            g.drawImage(game.images[0],game.centerX-14+game.shipDrawOffsetX,game.centerY-10+game.shipDrawOffsetY,Graphics.TOP|Graphics.LEFT);
            if(game.steerInput==1 && game.facing==0 && (game.animFrame % 2==0)) {
                g.setClip(game.centerX-(14+9),game.centerY-(10-3),10,10);
                g.drawImage(game.images[2],game.centerX-(14+9),game.centerY-(10-3),Graphics.TOP | Graphics.LEFT);
            }
            if(game.steerInput==-1 && game.facing==1 && (game.animFrame % 2==0)) {
                g.setClip(game.centerX+(14-1),game.centerY-(10-3),10,10);
                g.drawImage(game.images[2],game.centerX+(14-11),game.centerY-(10-3),Graphics.TOP | Graphics.LEFT);
            }
            int i;
            for(i=0;i<game.chipsCollected;i++){
                g.setClip(1+i*8,1,7,7);
                g.drawImage(game.images[8],i*8-6,1,Graphics.TOP | Graphics.LEFT);
            }
            for(;i<game.chipCount;i++) {
                g.setClip(1+i*8,1,7,7);
                g.drawImage(game.images[8],1+i*8,1,Graphics.TOP | Graphics.LEFT);}
            
            g.setClip(0,0,game.screenWidth,game.screenHeight);
            g.drawImage(game.images[15],game.screenWidth,0,Graphics.TOP|Graphics.RIGHT);
            
            // damage bar from green to red
            if(game.damage<13)g.setColor(game.damage*20,255,0);
            else g.setColor(255,255-(game.damage-13)*19,0);
            
            g.fillRect(game.screenWidth-26-1,3,26-game.damage,6);
            if(game.gameState==1) {
                g.setFont(Font.getFont(0,Font.STYLE_BOLD,Font.SIZE_SMALL));
                g.setColor(0x404040);
                g.fillRect(3,5,game.screenWidth-6,game.screenHeight-50);
                g.setColor(0xffffff);
                g.drawRect(3,5,game.screenWidth-6,game.screenHeight-50);
                for (int icnt=0;icnt<game.gameOverLines.length;icnt++){
                    g.drawString(game.gameOverLines[icnt],5,icnt*16+20,Graphics.TOP | Graphics.LEFT);
                }
                return;
            }
            
        }
        private final zendalio_2 game;
    }
}
