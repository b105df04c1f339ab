package com.dradator.sysmon.module.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a shell command and collects what it prints.
 */
public class CMDExecute
{
	/**
	 * Runs the command in the given directory and returns its standard output and error output.
	 */
	public synchronized String run(String[] command, String workDirectory) throws IOException
	{
		ProcessBuilder builder = new ProcessBuilder(command);
		if (workDirectory != null)
		{
			// With null, the command runs in this process's current directory.
			builder.directory(new File(workDirectory));
		}
		// Merges error output into standard output, so one read loop drains both and a full error
		// pipe cannot stall the command.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		InputStream in = process.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		// Reads until the stream ends. The exit status is not checked.
		while ((count = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toString();
	}
}
