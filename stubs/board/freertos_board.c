/* Stand-in for an FT9xx board running FreeRTOS (not FreeRTOS code): initialised globals with FreeRTOS's names and
 * shapes, as the plug-in's FreeRTOS views read them through gdb from the linked program file. Five tasks (running,
 * ready, blocked, suspended), a queue registry with three queues, two timers, heap_4 free blocks.
 * Build (code at address 0 as on the FT9xx, data from 0x800000 so that data addresses carry bit 23 and fit the
 * FT9xx's 16-bit data offsets the heap view uses):
 *   gcc -g -O0 -c freertos_board.c -o board.o && ld -static -e 0 -Ttext=0 -Tdata=0x800000 board.o -o board.elf
 *   objcopy -O binary -j .text board.elf board.bin */
#include <stddef.h>
#include <stdint.h>

typedef uint32_t UBaseType_t;
typedef uint32_t TickType_t;
typedef uint32_t StackType_t;

void board_start(void)
{
	for (;;)
		;
}

void vLedTimerCallback(void *xTimer)
{
}

void vWatchdogTimerCallback(void *xTimer)
{
}

/* first in .data, so that no object the views read sits at a 64 KB boundary (read as "no address") */
char ucBoardId[16] = "FT900 board";

struct xLIST;
struct xLIST_ITEM {
	TickType_t xItemValue;
	struct xLIST_ITEM *pxNext;
	struct xLIST_ITEM *pxPrevious;
	void *pvOwner;
	struct xLIST *pvContainer;
};
typedef struct xLIST_ITEM ListItem_t;
struct xMINI_LIST_ITEM {
	TickType_t xItemValue;
	struct xLIST_ITEM *pxNext;
	struct xLIST_ITEM *pxPrevious;
};
typedef struct xLIST {
	UBaseType_t uxNumberOfItems;
	ListItem_t *pxIndex;
	struct xMINI_LIST_ITEM xListEnd;
} List_t;

typedef struct tskTaskControlBlock {
	volatile StackType_t *pxTopOfStack;
	ListItem_t xStateListItem;
	ListItem_t xEventListItem;
	UBaseType_t uxPriority;
	StackType_t *pxStack;
	char pcTaskName[16];
	UBaseType_t uxTCBNumber;
	UBaseType_t uxTaskNumber;
	uint32_t ulRunTimeCounter;
} tskTCB;
typedef tskTCB TCB_t;

typedef struct QueueDefinition {
	int8_t *pcHead;
	int8_t *pcWriteTo;
	int8_t *pcReadFrom;
	List_t xTasksWaitingToSend;
	List_t xTasksWaitingToReceive;
	volatile UBaseType_t uxMessagesWaiting;
	UBaseType_t uxLength;
	UBaseType_t uxItemSize;
	volatile int8_t cRxLock;
	volatile int8_t cTxLock;
	UBaseType_t uxQueueNumber;
	uint8_t ucQueueType;
} xQUEUE;

typedef struct QUEUE_REGISTRY_ITEM {
	const char *pcQueueName;
	xQUEUE *xHandle;
} xQueueRegistryItem;

typedef struct tmrTimerControl {
	const char *pcTimerName;
	ListItem_t xTimerListItem;
	TickType_t xTimerPeriodInTicks;
	UBaseType_t uxAutoReload;
	void *pvTimerID;
	void (*pxCallbackFunction)(void *xTimer);
} xTIMER;

typedef struct A_BLOCK_LINK {
	struct A_BLOCK_LINK *pxNextFreeBlock;
	size_t xBlockSize;
} BlockLink_t;

/* names the views read through pointers: in data memory, as on the FT9xx */
char cQueueRxName[] = "UartRx";
char cMutexName[] = "I2cMutex";
char cSemName[] = "NetSem";
char cLedTimerName[] = "LedTimer";
char cWatchdogTimerName[] = "Watchdog";

StackType_t xIdleStack[64] = { 1 };
StackType_t xLedStack[128] = { 1 };
StackType_t xUartStack[128] = { 1 };
StackType_t xNetStack[256] = { 1 };
StackType_t xMonitorStack[96] = { 1 };

extern List_t pxReadyTasksLists[5], xDelayedTaskList1, xSuspendedTaskList;
extern xQUEUE xQueueUartRx;

#define ITEM(owner, list, next, prev) { 0, (ListItem_t *)(next), (ListItem_t *)(prev), (owner), (list) }
#define END(list) ((ListItem_t *)&(list).xListEnd)

/* tasks: IDLE ready (0), LedTask running (2), UartTask ready (1), NetTask blocked on UartRx, Monitor suspended */
TCB_t xIdleTCB = { &xIdleStack[50], ITEM(&xIdleTCB, &pxReadyTasksLists[0], END(pxReadyTasksLists[0]), END(pxReadyTasksLists[0])),
		ITEM(&xIdleTCB, NULL, NULL, NULL), 0, xIdleStack, "IDLE", 1, 1, 500 };
TCB_t xLedTCB = { &xLedStack[100], ITEM(&xLedTCB, &pxReadyTasksLists[2], END(pxReadyTasksLists[2]), END(pxReadyTasksLists[2])),
		ITEM(&xLedTCB, NULL, NULL, NULL), 2, xLedStack, "LedTask", 2, 2, 250 };
TCB_t xUartTCB = { &xUartStack[64], ITEM(&xUartTCB, &pxReadyTasksLists[1], END(pxReadyTasksLists[1]), END(pxReadyTasksLists[1])),
		ITEM(&xUartTCB, NULL, NULL, NULL), 1, xUartStack, "UartTask", 3, 3, 150 };
TCB_t xNetTCB = { &xNetStack[200], ITEM(&xNetTCB, &xDelayedTaskList1, END(xDelayedTaskList1), END(xDelayedTaskList1)),
		ITEM(&xNetTCB, &xQueueUartRx.xTasksWaitingToReceive, END(xQueueUartRx.xTasksWaitingToReceive),
				END(xQueueUartRx.xTasksWaitingToReceive)), 3, xNetStack, "NetTask", 4, 4, 75 };
TCB_t xMonitorTCB = { &xMonitorStack[80], ITEM(&xMonitorTCB, &xSuspendedTaskList, END(xSuspendedTaskList), END(xSuspendedTaskList)),
		ITEM(&xMonitorTCB, NULL, NULL, NULL), 1, xMonitorStack, "Monitor", 5, 5, 25 };

TCB_t *volatile pxCurrentTCB = &xLedTCB;
volatile UBaseType_t uxCurrentNumberOfTasks = 5;
uint32_t ulTotalRunTime = 1000;

#define LIST_OF(item, self) { 1, (ListItem_t *)(item), { 0xffffffff, (ListItem_t *)(item), (ListItem_t *)(item) } }
#define EMPTY(self) { 0, END(self), { 0xffffffff, END(self), END(self) } }

List_t pxReadyTasksLists[5] = {
	LIST_OF(&xIdleTCB.xStateListItem, pxReadyTasksLists[0]),
	LIST_OF(&xUartTCB.xStateListItem, pxReadyTasksLists[1]),
	LIST_OF(&xLedTCB.xStateListItem, pxReadyTasksLists[2]),
	EMPTY(pxReadyTasksLists[3]),
	EMPTY(pxReadyTasksLists[4]),
};
List_t xDelayedTaskList1 = LIST_OF(&xNetTCB.xStateListItem, xDelayedTaskList1);
List_t xDelayedTaskList2 = EMPTY(xDelayedTaskList2);
List_t xPendingReadyList = EMPTY(xPendingReadyList);
List_t xSuspendedTaskList = LIST_OF(&xMonitorTCB.xStateListItem, xSuspendedTaskList);
List_t xTasksWaitingTermination = EMPTY(xTasksWaitingTermination);

/* queues: a queue (type 0), a mutex (1), a counting semaphore (2) */
int8_t cUartRxStorage[32];
xQUEUE xQueueUartRx = { cUartRxStorage, cUartRxStorage, cUartRxStorage, EMPTY(xQueueUartRx.xTasksWaitingToSend),
		LIST_OF(&xNetTCB.xEventListItem, xQueueUartRx.xTasksWaitingToReceive), 3, 16, 2, -1, -1, 1, 0 };
xQUEUE xQueueI2cMutex = { NULL, NULL, NULL, EMPTY(xQueueI2cMutex.xTasksWaitingToSend),
		EMPTY(xQueueI2cMutex.xTasksWaitingToReceive), 1, 1, 0, -1, -1, 2, 1 };
xQUEUE xQueueNetSem = { NULL, NULL, NULL, EMPTY(xQueueNetSem.xTasksWaitingToSend),
		EMPTY(xQueueNetSem.xTasksWaitingToReceive), 0, 5, 0, -1, -1, 3, 2 };
xQueueRegistryItem xQueueRegistry[4] = { { cQueueRxName, &xQueueUartRx }, { cMutexName, &xQueueI2cMutex },
		{ cSemName, &xQueueNetSem }, { NULL, NULL } };

/* timers: both in the active list 1 */
extern List_t xActiveTimerList1;
xTIMER xWatchdogTimer;
xTIMER xLedTimer = { cLedTimerName, ITEM(&xLedTimer, &xActiveTimerList1, &xWatchdogTimer.xTimerListItem, END(xActiveTimerList1)),
		500, 1, (void *)1, vLedTimerCallback };
xTIMER xWatchdogTimer = { cWatchdogTimerName, ITEM(&xWatchdogTimer, &xActiveTimerList1, END(xActiveTimerList1), &xLedTimer.xTimerListItem),
		2000, 0, (void *)2, vWatchdogTimerCallback };
List_t xActiveTimerList1 = { 2, (ListItem_t *)&xLedTimer.xTimerListItem,
		{ 0xffffffff, &xLedTimer.xTimerListItem, &xWatchdogTimer.xTimerListItem } };
List_t xActiveTimerList2 = EMPTY(xActiveTimerList2);

/* heap_4: xStart -> free block of 256 -> free block of 512 -> pxEnd, allocated memory between them */
struct {
	BlockLink_t xUsed1;
	uint8_t ucUsed1[112];
	BlockLink_t xFree1;
	uint8_t ucFree1[240 + 128];
	BlockLink_t xFree2;
	uint8_t ucFree2[496 + 64];
	BlockLink_t xEnd;
} ucHeap = { { NULL, 128 }, { 0 }, { &ucHeap.xFree2, 256 }, { 0 }, { &ucHeap.xEnd, 512 }, { 0 }, { NULL, 0 } };
BlockLink_t xStart = { &ucHeap.xFree1, 0 };
BlockLink_t *pxEnd = &ucHeap.xEnd;
