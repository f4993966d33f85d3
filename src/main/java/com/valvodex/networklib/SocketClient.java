/*
 * Runs a line-based console exchange with a TCP server. run() opens the socket, starts a
 * background thread that prints every line the server sends, then forwards console lines until the
 * user types bye. The finally block closes the readers, the writer and the socket.
 */
package com.valvodex.networklib;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class SocketClient implements Runnable {

  public static void main(String[] args) {
  }

  @Override
  public void run() {
    Socket socket = null;
    BufferedReader serverReplayReader = null;
    BufferedWriter out2Server = null;
    BufferedReader consoleInReader = null;

    try {
      socket = new Socket("192.168.8.245", 9090);

      serverReplayReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      out2Server = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
      // 用于读取控制台输入流
      consoleInReader = new BufferedReader(new InputStreamReader(System.in));
      String msgFromCmd;
      startServerReplyListener(serverReplayReader);
      int i = 0;
      while (true) {
        // At end of console input readLine returns null; null is not bye, so it reaches write,
        // which throws and lands in the catch block.
        msgFromCmd = consoleInReader.readLine();
        if ("bye".equals(msgFromCmd)) {
          break;
        } else {
          out2Server.write(msgFromCmd);
          // \n用于结束一行，服务器端就知道读到哪里了。
          if (i % 2 == 0) {
            out2Server.write("\n");
          }
          i++;
          // flush pushes the buffered text onto the socket right away, so each console line is
          // sent without waiting for the buffer to fill.
          out2Server.flush();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (serverReplayReader != null) {
          serverReplayReader.close();
        }
        if (out2Server != null) {
          out2Server.close();
        }
        if (consoleInReader != null) {
          consoleInReader.close();
        }
        if (socket != null) {
          socket.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Starts a thread that echoes each server line to stdout until readLine returns null at end of
   * stream or throws.
   */
  public void startServerReplyListener(BufferedReader reader) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String response;
        try {
          while ((response = reader.readLine()) != null) {
            System.out.println(response);
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }
}
