/*
 * Sends Delve requests as JSON-RPC lines and matches each reply to its request by a per-request
 * number. `send` stores a callback under a fresh id, then writes the request while holding a lock
 * on the output stream. The reader thread started by the constructor removes that callback when
 * the reply arrives and calls it, which settles the request's promise. When reading stops, the
 * same thread rejects whatever is still pending and then runs `onClosed`.
 */
package com.selradex.dlv;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selradex.dlv.protocol.DlvRequest;

import io.netty.buffer.ByteBuf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/**
 * Delve's JSON-RPC 2 over the socket: one JSON object a line each way. A reader thread settles the
 * promise of each reply by its id; an error reply rejects it with Delve's text as the message.
 */
public final class DlvCommandProcessor {
  private final OutputStream myOutput;
  private final AtomicInteger myLastId = new AtomicInteger();
  /**
   * The pending requests by id, each told its reply's result or its error text.
   */
  private final Map<Integer, BiConsumer<JsonObject, String>> myPending = new ConcurrentHashMap<>();

  /**
   * A daemon thread does not keep the JVM running, so an open connection cannot hold up shutdown.
   */
  DlvCommandProcessor(@NotNull Socket socket, @NotNull Runnable onClosed) throws IOException {
    myOutput = socket.getOutputStream();
    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    Thread thread = new Thread(() -> readReplies(reader, onClosed), "Delve replies");
    thread.setDaemon(true);
    thread.start();
  }

  @NotNull
  public <T> Promise<T> send(@NotNull DlvRequest<T> request) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    // The counter is atomic, so concurrent senders get distinct ids, starting at 1.
    int id = myLastId.incrementAndGet();
    // The callback is registered before anything is written, so a reply that arrives before `send`
    // returns still finds it.
    myPending.put(id, (result, error) -> {
      if (error != null) {
        promise.setError(new RuntimeException(error));
        return;
      }
      // A decoding failure rejects this promise; if it escaped into the reader thread, that thread
      // would stop reading.
      try {
        promise.setResult(request.decode(result));
      }
      catch (RuntimeException e) {
        promise.setError(e);
      }
    });
    // The buffer holds the encoded params and is released in `finally`, whether or not the write
    // succeeds.
    ByteBuf buffer = request.getBuffer();
    try {
      // Holding the lock keeps two concurrent requests from interleaving their bytes on the
      // stream, for example `{"method":"M","params":[…],"id":7}` followed by a newline.
      synchronized (myOutput) {
        myOutput.write(("{\"method\":\"" + request.getMethodName() + "\",\"params\":[").getBytes(StandardCharsets.UTF_8));
        buffer.readBytes(myOutput, buffer.readableBytes());
        myOutput.write(("],\"id\":" + id + "}\n").getBytes(StandardCharsets.UTF_8));
        myOutput.flush();
      }
    }
    catch (IOException e) {
      // The request is dropped so that no later reply, and not the final sweep, settles it a
      // second time.
      myPending.remove(id);
      promise.setError(e);
    }
    finally {
      buffer.release();
    }
    return promise;
  }

  /**
   * At the end of the stream every pending request is rejected and the connection told.
   */
  private void readReplies(@NotNull BufferedReader reader, @NotNull Runnable onClosed) {
    try {
      for (String line; (line = reader.readLine()) != null; ) {
        JsonObject reply = JsonParser.parseString(line).getAsJsonObject();
        // Removing the entry means each id is settled at most once; a reply with an unknown id is
        // ignored.
        BiConsumer<JsonObject, String> pending = myPending.remove(reply.get("id").getAsInt());
        if (pending != null) {
          JsonElement result = reply.get("result");
          JsonElement error = reply.get("error");
          // A result that is not an object is passed as null, and a JSON null error counts as no
          // error.
          pending.accept(result instanceof JsonObject ? (JsonObject)result : null,
                         error != null && !error.isJsonNull() ? error.getAsString() : null);
        }
      }
    }
    catch (IOException | RuntimeException e) {
      DlvVm.LOG.debug("Delve connection closed", e);
    }
    // Entries are removed one by one, and each removal is checked, because a failing `send` may
    // remove its own entry at the same time.
    for (Integer id : myPending.keySet()) {
      BiConsumer<JsonObject, String> pending = myPending.remove(id);
      if (pending != null) pending.accept(null, "Disconnected from Delve");
    }
    // Runs only after every pending promise has been rejected.
    onClosed.run();
  }
}
