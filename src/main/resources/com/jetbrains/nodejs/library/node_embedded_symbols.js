// Node.js globals, declared so that code using them resolves.
function require(id) {}
var module = {exports: {}};
var exports = module.exports;
var __filename = "";
var __dirname = "";
var process = {};
function Buffer(arg) {}
var console = {};
var global = {};
function setTimeout(callback, delay) {}
function clearTimeout(timeoutId) {}
function setInterval(callback, delay) {}
function clearInterval(intervalId) {}
