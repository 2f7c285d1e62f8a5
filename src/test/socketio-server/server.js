// Local socket.io server for the Socket.IO test: listens on 127.0.0.1 (a free port, printed first)
// and exits when its standard input closes.
const http = require("http");
const { Server } = require("socket.io");

const httpServer = http.createServer();
const io = new Server(httpServer);
io.on("connection", (socket) => {
  socket.emit("welcome", "hi", 1);
  socket.emit("ask", "q?", (answer) => socket.emit("answered", answer));
  socket.on("hello", (data) => socket.emit("got", data));
  socket.on("ping_ack", (data, ack) => ack("pong", data));
});
httpServer.listen(0, "127.0.0.1", () => console.log("LISTENING " + httpServer.address().port));
process.stdin.on("end", () => process.exit(0));
process.stdin.resume();
