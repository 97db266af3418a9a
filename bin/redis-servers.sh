#!/usr/bin/env bash
# 在本机 127.0.0.1 上安装并启动测试所需的 Redis：单机、哨兵（主节点+一个哨兵）、单节点集群。可重复执行。
set -euo pipefail
DIR="${REDIS_DATA_DIR:-/tmp/lorrorix-redis}"
STANDALONE=16379 MASTER=16380 SENTINEL=26380 CLUSTER=17000 MASTER_NAME=lowcodemaster

if ! command -v redis-server >/dev/null || ! command -v redis-cli >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq redis-server redis-tools >/dev/null
fi
mkdir -p "$DIR"

up() { redis-cli -h 127.0.0.1 -p "$1" ping 2>/dev/null | grep -q PONG; }
wait_for() { # 端口 命令... ：等到命令成功
  local port=$1; shift
  for _ in $(seq 100); do "$@" && return 0; sleep 0.2; done
  echo "redis on port $port did not come up" >&2; exit 1
}
start() { # 端口 其余参数
  local port=$1; shift
  up "$port" || redis-server --port "$port" --bind 127.0.0.1 --daemonize yes --dir "$DIR" --save "" \
    --pidfile "$DIR/$port.pid" --logfile "$DIR/$port.log" "$@"
  wait_for "$port" up "$port"
}

start $STANDALONE
start $MASTER
if ! up $SENTINEL; then
  printf 'port %s\nbind 127.0.0.1\ndaemonize yes\ndir %s\npidfile %s\nlogfile %s\nsentinel monitor %s 127.0.0.1 %s 1\n' \
    $SENTINEL "$DIR" "$DIR/$SENTINEL.pid" "$DIR/$SENTINEL.log" $MASTER_NAME $MASTER > "$DIR/sentinel.conf"
  redis-server "$DIR/sentinel.conf" --sentinel
fi
master_known() { redis-cli -p $SENTINEL sentinel get-master-addr-by-name $MASTER_NAME 2>/dev/null | grep -q $MASTER; }
wait_for $SENTINEL master_known

start $CLUSTER --cluster-enabled yes --cluster-config-file "nodes-$CLUSTER.conf" --cluster-announce-ip 127.0.0.1
cluster_ok() { redis-cli -p $CLUSTER cluster info | grep -q 'cluster_state:ok'; }
cluster_ok || redis-cli -p $CLUSTER cluster addslotsrange 0 16383 >/dev/null
wait_for $CLUSTER cluster_ok
echo "redis: standalone $STANDALONE, master $MASTER, sentinel $SENTINEL ($MASTER_NAME), cluster $CLUSTER"
