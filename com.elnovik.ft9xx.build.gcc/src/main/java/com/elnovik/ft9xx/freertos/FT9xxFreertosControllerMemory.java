/*
 * Evaluates debugger expressions and reads target memory for the FreeRTOS views through a shared
 * singleton. sEvaluate posts a GetExpressionValueQuery on the DSF session executor and blocks
 * until it finishes. iEvaluate and lEvaluate decode the first token of that text as a number, and
 * the list helpers build FreeRTOS list expressions on top of them. sGetMemory reads raw bytes
 * through the context's memory block retrieval adapter and renders them as comma-separated hex
 * words. The numeric and list helpers report failure as 0 instead of throwing.
 */
package com.elnovik.ft9xx.freertos;

import com.elnovik.ft9xx.build.gcc.Activator;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IFormattedValues;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.internal.ui.DsfUIPlugin;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;
import org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension;
import org.eclipse.debug.core.model.MemoryByte;

public class FT9xxFreertosControllerMemory
{
	/**
	 * Single shared instance that the controllers call through; the outer class itself holds no
	 * other state.
	 */
	public static FT9xxFreertosControllerMemory INSTANCE = new FT9xxFreertosControllerMemory();

	/**
	 * Takes the first space-separated token of the formatted value, so a result such as
	 * "0x20001000 <xQueueRegistry>" is decoded from "0x20001000". Integer.decode also accepts
	 * decimal, "#" hex and leading-zero octal. Any failure, including a null result or an
	 * unparseable token, is logged and returns 0, so callers cannot tell a zero value from a
	 * failed evaluation.
	 */
	public int iEvaluate(IRunControl.IExecutionDMContext ctx,
			String expr) throws ExecutionException
	{
		String sResult = new String();

		try
		{
			sResult = sEvaluate(ctx, expr);

			if (sResult != null)
			{

				// Drops any symbolic suffix the debugger appends after the numeric part.
				sResult = sResult.split(" ")[0];
			}

			// A null from sEvaluate is routed into the catch so it yields 0 like any other
			// failure.
			if (sResult == null)
				throw new NumberFormatException();

			return Integer.decode(sResult);

		} catch (Exception e)
		{
			System.err.println("iEvaluateExpression: " + e.getMessage() + " " + expr);
			return 0;
		}
	}

	/**
	 * Same parsing as iEvaluate but decodes to long, so 32-bit addresses above 0x7FFFFFFF do not
	 * overflow; it also returns 0 on any failure.
	 */
	public long lEvaluate(IRunControl.IExecutionDMContext ctx,
			String expr) throws NumberFormatException
	{
		String sResult = new String();

		try
		{
			sResult = sEvaluate(ctx, expr);

			if (sResult != null)
			{

				sResult = sResult.split(" ")[0];
			}

			if (sResult == null)
				throw new NumberFormatException();

			return Long.decode(sResult);

		} catch (Exception e)
		{
			System.err.println("lEvaluateExpression: " + e.getMessage() + " " + expr);
			return 0;
		}
	}

	/**
	 * Evaluates expr in ctx and returns the debugger's natural-format text, blocking the calling
	 * thread until the query completes on the session executor. Each ${...} prefix is removed
	 * separately, e.g. "(&${tasks.c}xDelayedTaskList1)" is sent as "(&xDelayedTaskList1)". Returns
	 * null when ctx is null, when the query ends without data, or when the thread is interrupted.
	 * A query that completes with an error status makes query.get throw ExecutionException to the
	 * caller.
	 */
	public String sEvaluate(IRunControl.IExecutionDMContext ctx, String expr)
			throws ExecutionException
	{
		String sessionId = null;
		String newExpr;
		IFormattedValues.FormattedValueDMData data;

		GetExpressionValueQuery query;

		if (ctx == null)
		{
			System.err.println("sEvaluateExpression: context == null");
			return null;
		}

		// Strip ${...} scope prefixes from the expression
		newExpr = expr.replaceAll("\\$\\{.*?\\}", "");

		sessionId = ctx.getSessionId();

		// A fresh tracker is created for each call and released in the finally block on every exit
		// path.
		DsfServicesTracker dsfServicesTracker = new DsfServicesTracker(
				Activator.getBundleContext(), sessionId);

		try
		{
			final DsfSession session = DsfSession.getSession(sessionId);

			query = new GetExpressionValueQuery(ctx, newExpr,
					dsfServicesTracker);
			// The query runs on the DSF executor thread; get() below waits for its request monitor
			// to be done.
			session.getExecutor().execute(query);

			try
			{
				data = query.get();

				if (data == null)
				{
					System.err.println("sEvaluateExpression: data == null " + expr);
					return null;
				}

				return data.getFormattedValue();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
				// Restores the interrupt flag that catching InterruptedException clears, then
				// falls through to return null.
				Thread.currentThread().interrupt();
			}
		} finally
		{
			dsfServicesTracker.dispose();
		}
		return null;
	}

	/**
	 * Resolves one expression to its natural-format value on the DSF executor. execute must call
	 * rm.done() on every path, otherwise get() in sEvaluate keeps waiting.
	 */
	public class GetExpressionValueQuery extends
			Query<IFormattedValues.FormattedValueDMData>
	{
		final private IRunControl.IExecutionDMContext memory;
		final private String expression;
		private DsfServicesTracker dsfServicesTracker;

		public GetExpressionValueQuery(
				IRunControl.IExecutionDMContext context, String expr,
				DsfServicesTracker dsfServicesTracker)
		{
			super();

			this.memory = context;
			this.expression = expr;
			this.dsfServicesTracker = dsfServicesTracker;
		}

		/**
		 * Chains createExpression, getFormattedValueContext and getFormattedExpressionValue. Only
		 * a missing expression service sets an error status; a failed evaluation or an exception
		 * completes rm without data, which sEvaluate sees as null.
		 */
		protected void execute(
				final DataRequestMonitor<IFormattedValues.FormattedValueDMData> rm)
		{
			try
			{
				final DsfSession session = DsfSession.getSession(memory
						.getSessionId());

				final IExpressions expressions = dsfServicesTracker
						.getService(IExpressions.class);
				if (expressions == null)
				{
					rm.setStatus(DsfUIPlugin.newErrorStatus(
							10004,
							"No expression service", null));
					rm.done();
					return;
				}

				IExpressions.IExpressionDMContext expressionDMC = expressions
						.createExpression(this.memory, this.expression);

				IFormattedValues.FormattedValueDMContext formattedContext = expressions
						.getFormattedValueContext(expressionDMC,
								IFormattedValues.NATURAL_FORMAT);

				expressions.getFormattedExpressionValue(formattedContext,
						new DataRequestMonitor<IFormattedValues.FormattedValueDMData>(
								session.getExecutor(), rm)
						{

							@Override
							protected void handleSuccess()
							{
								try
								{
									rm.setData(getData());
								} finally
								{
									rm.done();
								}
							}

							@Override
							protected void handleFailure()
							{

								// Completes without copying the failure status, so the caller gets
								// null data instead of an ExecutionException.
								rm.done();
							}
						});
			} catch (Exception e)
			{
				rm.done();
			}
		}
	}

	/**
	 * Reads the uxNumberOfItems count of the named FreeRTOS list; returns 0 both for an empty list
	 * and when evaluation fails.
	 */
	public int getListItems(IRunControl.IExecutionDMContext context,
			String sListName)
	{
		int iNum = 0;
		String sExpression;

		try
		{
			sExpression = sListName + ".uxNumberOfItems";

			iNum = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, sExpression);

		} catch (Exception e)
		{
			System.out.printf("FT9xxFreertosControllerMemory getListItems exception!");
		}

		return iNum;
	}

	/**
	 * Returns the address stored in xListEnd.pxNext, which is the first item when the list is
	 * non-empty, or 0 on failure.
	 */
	public long getListAddress(IRunControl.IExecutionDMContext context,
			String sListName)
	{
		String sExpression;
		long lAddress = 0;

		try
		{
			sExpression = sListName + ".xListEnd.pxNext";

			lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, sExpression);

		} catch (Exception e)
		{
			System.out.printf("FT9xxFreertosControllerMemory getListAddress exception!");
		}
		return lAddress;
	}

	/**
	 * Follows pxNext of the list item at lListAddress. The address is concatenated in decimal,
	 * e.g. 536875008 yields "(((struct xLIST_ITEM*)536875008)->pxNext)".
	 */
	public long getNextListAddress(IRunControl.IExecutionDMContext context,
			long lListAddress)
	{
		String sExpression;
		long lAddress = 0;

		try
		{
			sExpression = "(((struct xLIST_ITEM*)" + lListAddress + ")->pxNext)";

			lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, sExpression);

		} catch (Exception e)
		{
			System.out.printf("FT9xxFreertosControllerMemory getNextListAddress exception!");
		}
		return lAddress;
	}

	/**
	 * Reads the item's pvOwner pointer, cast to unsigned long so it is formatted as an integer
	 * that lEvaluate can decode.
	 */
	public long getContainerAddress(IRunControl.IExecutionDMContext context,
			long lListAddress)
	{
		String sExpression;
		long lAddress = 0;

		try
		{
			sExpression = "(unsigned long)(((struct xLIST_ITEM*)" + lListAddress + ")->pvOwner)";

			lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, sExpression);

		} catch (Exception e)
		{
			System.out.printf("FT9xxFreertosControllerMemory getContainerAddress exception!");
		}
		return lAddress;
	}

	/**
	 * Returns null when the read throws, whereas sGetMemory itself returns an empty string when no
	 * bytes were read.
	 */
	public String getMemory(IRunControl.IExecutionDMContext context,
			long lListAddress, int iListSize)
	{
		String sData;

		// Set bit 23 of the target address before reading
		long lSpiramAddress = lListAddress | 0x00800000;

		try
		{
			sData = FT9xxFreertosControllerMemory.INSTANCE.sGetMemory(context, lSpiramAddress, iListSize);
		} catch (Exception e)
		{
			sData = null;
			System.out.printf("FT9xxFreertosControllerMemory getMemory exception!");
		}
		return sData;
	}

	/**
	 * Fetches iMemLength bytes starting at lMemAddress and formats each group of four, in address
	 * order, as one hex word; bytes 01 02 03 04 05 06 07 08 give "0x01020304,0x05060708". The
	 * context must adapt to IMemoryBlockRetrievalExtension. A DebugException is printed and yields
	 * an empty string.
	 */
	public String sGetMemory(IRunControl.IExecutionDMContext ctx,
			long lMemAddress,
			int iMemLength) throws ExecutionException
	{
		IMemoryBlockRetrieval retrieval = ctx
				.getAdapter(IMemoryBlockRetrieval.class);

		MemoryByte[] bytes = null;
		IMemoryBlockExtension memoryBlock = null;
		try
		{
			memoryBlock = ((IMemoryBlockRetrievalExtension) retrieval).getExtendedMemoryBlock(Long.toString(lMemAddress), ctx);

			bytes = memoryBlock.getBytesFromAddress(memoryBlock.getBigBaseAddress(), iMemLength);
			memoryBlock.dispose();
		} catch (DebugException e1)
		{
			e1.printStackTrace();
		}

		String sResult = "";
		if (bytes == null)
			return sResult;

		// Format each 4-byte group as a hex word, comma separated
		for (int n = 0; n < bytes.length; n += 4)
		{
			sResult += String.format("0x%02x%02x%02x%02x,",
					bytes[n].getValue(),
					bytes[n + 1].getValue(),
					bytes[n + 2].getValue(),
					bytes[n + 3].getValue());

		}
		// Strip the last ','
		if (bytes.length > 0)
			sResult = sResult.substring(0, sResult.length() - 1);

		return sResult;
	}
}
